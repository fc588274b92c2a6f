/*
 * Pairs a numeric status with the DataMultipack payload read from "data".
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class GetGameMultipackResponse(

	@field:SerializedName("data")
	val data: DataMultipack,

	@field:SerializedName("status")
	val status: Int = 0
)
