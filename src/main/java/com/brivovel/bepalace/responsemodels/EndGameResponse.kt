/*
 * Wraps an EndGameEntity under the JSON key data, with a status code that defaults to 0.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.EndGameEntity

data class EndGameResponse (

    @SerializedName("data") val data : EndGameEntity,
    @SerializedName("status") val status : Int = 0
)
