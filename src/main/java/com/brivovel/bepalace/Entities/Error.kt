/*
 * Holds one error entry parsed by Gson from the JSON keys file, line, type and message.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class Error(
	@field:SerializedName("file")
	val file: String = "",
	@field:SerializedName("line")
	val line: Int = 0,
	@field:SerializedName("type")
	val type: String = "",
	@field:SerializedName("message")
	val message: String = ""
)
