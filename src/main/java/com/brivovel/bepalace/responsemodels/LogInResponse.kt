/*
 * Gson model of the logged-in user: profile strings, numeric id, nested hotel and a token, all
 * read from snake_case JSON keys mapped by SerializedName.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.HotelEntity

/**
 * Only hotel is non-null in the type; every string may be null, so check before use.
 */
data class LogInResponse(
    @SerializedName("hotel")
    val hotel: HotelEntity,
    @SerializedName("birthday")
    val birthday: String?,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("last_name")
    val lastName: String?,
    @SerializedName("location")
    val location: String?,
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("department")
    val department: String?,
    @SerializedName("job")
    val job: String?,
    @SerializedName("palace_id")
    val palaceId: String?,
    @SerializedName("rfc")
    val rfc: String?,
    @SerializedName("token")
    val token: String?
)
