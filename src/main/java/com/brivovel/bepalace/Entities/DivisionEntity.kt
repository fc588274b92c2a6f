/*
 * Gson maps image_url, name and id by annotation, while hotel_id matches by its own field name.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class DivisionEntity (

    @SerializedName("image_url") val imageUrl: String = "",
    @SerializedName("name") val name: String = "",
    val hotel_id: Int? = null,
    @SerializedName("id") val id: Int? = 0
)
