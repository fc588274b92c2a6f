package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

/**
 * The position a game belongs to, with its area; the game screens show "area>position" and the
 * area's image.
 */
data class PositionQuestEntity(
        @SerializedName("name") val name: String = "",
        @SerializedName("area") val area: AreaEntity = AreaEntity()
)
