package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

/**
 * A category of home games with its games.
 */
data class CategoriesItem(
        @SerializedName("name") val name: String = "",
        @SerializedName("games") val games: List<GamesItemHome>? = null
)
