/*
 * Describes a school parsed by Gson, with contact details, coordinates, a study plan link and a
 * nested list of sponsor entities. Implementing Serializable lets the whole object pass through
 * Java serialization.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Since sponsors has no default, no no-argument constructor exists. Java serialization also needs
 * every SponsorEntity in the list to be serializable.
 */
data class SchoolEntity(
        @SerializedName("web_url") val webUrl: String = "",
        @SerializedName("phone") val phone: String = "",
        @SerializedName("image_url") val imageUrl: String = "",
        @SerializedName("study_plan_url") val studyPlanUrl: String = "",
        @SerializedName("latitude") val latitude: Double = 0.0,
        @SerializedName("name") val name: String = "",
        @SerializedName("description") val description: String = "",
        @SerializedName("sponsors") val sponsors: List<SponsorEntity>,
        @SerializedName("id") val id: Int = 0,
        @SerializedName("email") val email: String = "",
        @SerializedName("longitude") val longitude: Double = 0.0
) : Serializable
