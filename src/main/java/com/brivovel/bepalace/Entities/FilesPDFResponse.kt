/*
 * Wraps one response: its id, its subcategory and a file list that may be null.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class FilesPDFResponse(
	@field:SerializedName("files")
	val files: List<FilesItemEntity>?,
	@field:SerializedName("id")
	val id: Int = 0,
	@field:SerializedName("subcategory")
	val subcategory: SubcategoryResponse
)
