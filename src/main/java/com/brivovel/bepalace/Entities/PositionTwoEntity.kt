/*
 * Gson maps the same four JSON keys as PositionQuestionEntity; only the field order, and so
 * positional constructor arguments, differ.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class PositionTwoEntity(

    @SerializedName("name")
    val name: String = "",

    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("area_id")
    val areaId: Int = 0,

    @SerializedName("description")
    val description: String = ""

)
