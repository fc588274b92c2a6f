/*
 * Maps a JSON object's id and name into one benefit value.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class CityBenefit(
		@SerializedName("id") val id: Int = 0,
		@SerializedName("name") val name: String = ""
)
