/*
 * Maps one page of a paginated statements response: data holds that page's StatementsEntity items,
 * while the other fields carry page numbers, counts, the item range and neighbouring page URLs.
 * Both data and nextPageUrl may be null, and the other fields fall back to zero or empty strings.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class DataStatements (

	@SerializedName("first_page_url") val firstPageUrl: String = "",
	@SerializedName("path") val path: String = "",
	@SerializedName("per_page") val perPage: Int = 0,
	@SerializedName("total") val total: Int = 0,
	@SerializedName("data") val data: List<StatementsEntity>?,
	@SerializedName("last_page") val lastPage: Int = 0,
	@SerializedName("last_page_url") val lastPageUrl: String = "",
	@SerializedName("next_page_url") val nextPageUrl: String? = null,
	@SerializedName("from") val from: Int = 0,
	@SerializedName("to") val to: Int = 0,
	@SerializedName("prev_page_url") val prevPageUrl: String = "",
	@SerializedName("current_page") val currentPage: Int = 0
)
