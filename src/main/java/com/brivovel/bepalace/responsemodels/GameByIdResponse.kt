/*
 * Wraps a GameByIdEntity under the JSON key data, with a status code that defaults to 0.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.GameByIdEntity

data class GameByIdResponse (

    @SerializedName("data") val data : GameByIdEntity,
    @SerializedName("status") val status : Int = 0
)
