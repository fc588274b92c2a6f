/*
 * Models one trivia question that Gson parses, plus a mutable counter kept outside the
 * constructor.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class QuestionsItemTrivia(
	@SerializedName("score")
	val score: Int = 0,
	@SerializedName("position_question")
	val positionQuestion: Int = 0,
	@SerializedName("answers")
	val answers: List<AnswersItemTrivia?>?,
	@SerializedName("description")
	val description: String = "",
	@SerializedName("answers_correct")
	val answersCorrect: Int = 0,
	@SerializedName("id")
	val id: Int = 0,
	@SerializedName("is_multiple")
	val isMultiple: Boolean = false,
	@SerializedName("game_id")
	val gameId: Int = 0

){
	/**
	 * Because it is declared in the class body, equals, hashCode, toString and copy ignore it, and
	 * a copy starts at 0.
	 */
	var currentCorrects: Int = 0
}
