/*
 * Holds the parsed reply for one game looked up by id: a numeric status plus the game entity under
 * "data".
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.GameByIdEntityInformation

data class GameByIdResponseInformation(

	@field:SerializedName("data")
	val data: GameByIdEntityInformation,

	@field:SerializedName("status")
	val status: Int = 0
)
