/*
 * Maps one downloadable file entry from JSON, with its URL, name and id.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class FilesItemEntity(
	@field:SerializedName("file_url")
	val fileUrl: String = "",
	@field:SerializedName("name")
	val name: String = "",
	@field:SerializedName("id")
	val id: Int = 0) {
	/**
	 * Declared outside the constructor, so equals, hashCode, toString and copy ignore it.
	 */
	var mPositionDraw: Int = 0
}
