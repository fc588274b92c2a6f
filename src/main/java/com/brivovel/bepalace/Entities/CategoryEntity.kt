package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

/**
 * A game's category; screens show its name.
 */
data class CategoryEntity(
        @SerializedName("name") val name: String = ""
)
