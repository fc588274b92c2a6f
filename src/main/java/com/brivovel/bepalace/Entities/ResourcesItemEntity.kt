/*
 * Gson-mapped pair of a resource id and its URL, defaulting to 0 and empty.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class ResourcesItemEntity(
	@SerializedName("resource_url") val resourceUrl: String = "",
	@SerializedName("id") val id: Int = 0
)
