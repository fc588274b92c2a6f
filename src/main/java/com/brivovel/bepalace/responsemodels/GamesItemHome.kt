/*
 * Maps one game entry of the home list from snake_case JSON keys through Gson, and carries a
 * mutable cell type that the list adapter can set after parsing.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.adapters.GamesAdapter

data class GamesItemHome(

	@field:SerializedName("instructions")
	val instructions: String = "",

	@field:SerializedName("publicated")
	val publicated: Int = 0,

	@field:SerializedName("category_id")
	val categoryId: Int = 0,

	@field:SerializedName("passing_score")
	val passingScore: Int = 0,

	@field:SerializedName("total_score")
	val totalScore: Int = 0,

	@field:SerializedName("time_to_answer")
	val timeToAnswer: Int = 0,

	@field:SerializedName("id")
	val id: Int = 0,

	@field:SerializedName("game_type")
	val gameType: String = "",

	@field:SerializedName("approvatory_questions")
	val approvatoryQuestions: Int = 0,
	@field:SerializedName("position_id")
	val positionId: Int = 0,
){
	/**
	 * Declared outside the constructor, so it starts null and is left out of equals, hashCode,
	 * copy and toString.
	 */
	var typeOfCell : GamesAdapter.MenuItemType? = null
}
