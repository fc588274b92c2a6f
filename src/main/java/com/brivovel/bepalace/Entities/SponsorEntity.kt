package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A sponsor's logo. Serializable because it travels inside SchoolEntity in an Intent.
 */
data class SponsorEntity(
        @SerializedName("image_url") val imageUrl: String = ""
) : Serializable
