/*
 * Wraps a status code and a DataResponse of T parsed by Gson.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(

	@field:SerializedName("status")
	val status: Int,

	@field:SerializedName("data")
	val data: DataResponse<T>
)
