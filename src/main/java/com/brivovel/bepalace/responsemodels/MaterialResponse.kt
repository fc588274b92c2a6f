/*
 * Gson model for material: MaterialResponseEntity under "data" with an integer status code.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.MaterialResponseEntity

data class MaterialResponse(
    @SerializedName("data")
    val data: MaterialResponseEntity,
    @SerializedName("status")
    val status: Int = 0
)
