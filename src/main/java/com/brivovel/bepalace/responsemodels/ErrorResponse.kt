/*
 * Wraps an Error under the JSON key error, with a status code that defaults to 0.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.Error

data class ErrorResponse (

    @SerializedName("error") val error : Error,
    @SerializedName("status") val status : Int = 0
)
