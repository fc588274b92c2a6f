/*
 * Wraps a subcategories reply: a nullable list of SubcategoryEntity under "data" and a numeric
 * "status".
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.SubcategoryEntity

data class SubCategoriesResponse(
	@SerializedName("data")
	val data: List<SubcategoryEntity>?,
	@SerializedName("status")
	val status: Int = 0
)
