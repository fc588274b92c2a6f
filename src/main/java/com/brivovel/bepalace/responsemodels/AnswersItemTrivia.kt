/*
 * Gson fills this answer option from JSON keys; defaults on every parameter give Kotlin a
 * no-argument constructor.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class AnswersItemTrivia(

	@field:SerializedName("trivia_question_id")
	val triviaQuestionId: Int = 0,

	@field:SerializedName("correct_answer")
	val correctAnswer: Boolean = false,

	@field:SerializedName("description")
	val description: String = "",

	@field:SerializedName("id")
	val id: Int = 0
){
	/**
	 * Starts false for each parsed item, and copy() does not carry it over.
	 */
	var isPicked: Boolean = false
}
