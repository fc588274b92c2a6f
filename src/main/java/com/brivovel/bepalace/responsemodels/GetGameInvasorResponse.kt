/*
 * Pairs a numeric status with the DataInvasor payload read from "data".
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class GetGameInvasorResponse(

	@field:SerializedName("data")
	val data: DataInvasor,

	@field:SerializedName("status")
	val status: Int = 0
)
