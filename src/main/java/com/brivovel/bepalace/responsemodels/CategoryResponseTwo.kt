package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.CategoryResponseTwoItem

/**
 * The study-material categories of a position.
 */
data class CategoryResponseTwo(
        @SerializedName("data") val data: List<CategoryResponseTwoItem>?
)
