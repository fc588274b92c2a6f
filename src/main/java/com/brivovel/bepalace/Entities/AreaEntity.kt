package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

/**
 * An area of a division. Every parameter has a default, so Gson uses the no-arg constructor and
 * absent keys keep them. FoodAndDrinksFragment builds placeholder areas as (null, name, icon);
 * the icon is a drawable id that never goes to or comes from the backend.
 */
data class AreaEntity(
        @SerializedName("image_url") val imageUrl: String? = null,
        @SerializedName("name") val name: String? = null,
        @Transient val iconRes: Int = 0,
        @SerializedName("id") val id: Int = 0
)
