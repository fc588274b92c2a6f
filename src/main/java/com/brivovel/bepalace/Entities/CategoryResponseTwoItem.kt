package com.brivovel.bepalace.Entities

import com.brivovel.bepalace.adapters.MaterialAdapter
import com.google.gson.annotations.SerializedName

/**
 * A study-material category. mPositionDraw (the index of its colour) and typeOfCell (the adapter's cell type) are set on the screen and
 * never sent or read by Gson.
 */
data class CategoryResponseTwoItem(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("name") val name: String = "",
        @SerializedName("image_url") val imageUrl: String? = null
) {
    @Transient var mPositionDraw: Int = 0
    var typeOfCell: MaterialAdapter.MenuItemType? = null
}
