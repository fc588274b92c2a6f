/*
 * Carries a list of divisions and a status code, keyed by field name.
 */
package com.brivovel.bepalace.responsemodels

import com.brivovel.bepalace.Entities.DivisionEntity

data class DivisionsResponse (

    val data : List<DivisionEntity>?,
    val status : Int = 0
)
