package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.AreaEntity

/**
 * The position a game belongs to, with its area; the game screens show "area>position" and the
 * area's image.
 */
data class Position(
        @SerializedName("name") val name: String = "",
        @SerializedName("area") val area: AreaEntity = AreaEntity()
)
