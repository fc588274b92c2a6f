/*
 * Benefit record that Gson maps from the JSON keys named in its annotations.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class TopBenefit (@SerializedName("id") val id: Int = 0,
                       @SerializedName("title") val title: String = "",
                       @SerializedName("category") val category: String = "",
                       @SerializedName("subcategory") val subCategory: String = "",
                       @SerializedName("establishment") val establishment: String = "") {

    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and toString.
     */
    var isSelected: Boolean = true


}
