package com.brivovel.bepalace.Entities

import android.graphics.drawable.Drawable

import com.google.gson.annotations.SerializedName

/**
 * A benefit category or subcategory. colorStr is the gradient the list paints behind it
 * (getListColors); it is never sent or read by Gson.
 */
data class BenefitCategory(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("name") val name: String = ""
) {
    @Transient var colorStr: Drawable? = null
}
