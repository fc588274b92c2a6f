package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

/**
 * A game's category; screens show its name.
 */
data class Category(
        @SerializedName("name") val name: String = ""
)
