/*
 * Holds a status plus a nullable payload of T with no DataResponse wrapper.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class ApiResponse2<T>(

	@field:SerializedName("status")
	val status: Int,

	@field:SerializedName("data")
	val data: T?
)
