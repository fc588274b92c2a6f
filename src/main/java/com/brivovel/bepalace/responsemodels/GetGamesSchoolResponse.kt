/*
 * Holds the reply for the games list request: a numeric status plus one GameDataEntity under
 * "data".
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.GameDataEntity

data class GetGamesSchoolResponse(

	@field:SerializedName("data")
	val data: GameDataEntity,

	@field:SerializedName("status")
	val status: Int = 0
)
