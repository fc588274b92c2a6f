/*
 * Carries a level's id, name, passing and total scores and order, like LevelEntity but with no
 * area and with snake_case property names.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class LevelPosEntity(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("name")
    val name: String = "",

    @SerializedName("passing_score")
    val passing_score: Int = 0,

    @SerializedName("total_score")
    val total_score: Int = 0,

    @SerializedName("order")
    val order: Int = 0
)
