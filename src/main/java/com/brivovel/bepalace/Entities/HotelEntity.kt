/*
 * Holds a hotel's description, contact details and links, parsed by Gson from snake_case JSON
 * keys.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, which gives a no-arg constructor, so missing keys stay empty
 * strings or zero.
 */
data class HotelEntity(
    @SerializedName("image_url")
    val imageUrl: String = "",

    @SerializedName("name")
    val name: String = "",

    @SerializedName("description")
    val description: String = "",

    @SerializedName("id")
    val id:Int = 0,

    @SerializedName("phone")
    val phone:String = "",

    @SerializedName("email")
    val email:String = "",

    @SerializedName("web_url")
    val web_url: String = "",

    @SerializedName("terms_and_conditions_url")
    val terms_and_conditions_url: String = "",

    @SerializedName("notice_of_privacy_url")
    val notice_of_privacy_url: String = ""

)
