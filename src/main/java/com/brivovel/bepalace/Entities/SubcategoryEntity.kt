package com.brivovel.bepalace.Entities

import com.brivovel.bepalace.adapters.SubCategorieAdapter
import com.google.gson.annotations.SerializedName

/**
 * A study-material subcategory. mPositionDraw (the index of its colour) and typeOfCell (the
 * adapter's cell type) are set on the screen and never sent or read by Gson.
 */
data class SubcategoryEntity(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("name") val name: String = ""
) {
    @Transient var mPositionDraw: Int = 0
    var typeOfCell: SubCategorieAdapter.MenuItemType? = null
}
