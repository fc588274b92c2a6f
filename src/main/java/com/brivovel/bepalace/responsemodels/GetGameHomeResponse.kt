/*
 * Holds the home games reply; both the list and each item are nullable, so callers must check.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class GetGameHomeResponse(

	@field:SerializedName("data")
	val data: List<DataItemHomeGames?>?,

	@field:SerializedName("status")
	val status: Int = 0
)
