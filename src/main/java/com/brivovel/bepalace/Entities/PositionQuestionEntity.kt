/*
 * Holds a name, description, id and area id, mapped to and from JSON by Gson through snake_case
 * keys.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class PositionQuestionEntity(
    @SerializedName("name")
    val name: String = "",

    @SerializedName("description")
    val description: String = "",

    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("area_id")
    val areaId: Int = 0

)
