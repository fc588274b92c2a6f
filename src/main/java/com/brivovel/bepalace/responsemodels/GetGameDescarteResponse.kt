/*
 * Pairs a numeric status with the Data payload read from the "data" key.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class GetGameDescarteResponse(

	@field:SerializedName("data")
	val data: Data,

	@field:SerializedName("status")
	val status: Int = 0
)
