/*
 * Holds a games school entry parsed by Gson, with its games and scores.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

/**
 * games has no default, so Gson cannot use a no-arg constructor and leaves missing keys at null or
 * zero instead of these defaults.
 */
data class GamesSchoolItemEntity(
    @SerializedName("image_url")
    val imageUrl: String = "",

    @SerializedName("name")
    val name: String = "",

    @SerializedName("games")
    val games:List<GamesItemEntity>?,

    @SerializedName("id")
    val id:Int = 0,

    @SerializedName("current_score")
    val current_score: Int = 0,

    @SerializedName("total_score")
    val total_score: Int = 0


)
