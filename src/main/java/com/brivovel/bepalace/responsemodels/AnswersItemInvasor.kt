/*
 * Gson parses one image answer option; every constructor parameter has a default, which covers
 * missing keys.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class AnswersItemInvasor(

	@field:SerializedName("image_url")
	val imageUrl: String = "",

	@field:SerializedName("invasor_question_id")
	val invasorQuestionId: Int = 0,

	@field:SerializedName("correct_answer")
	val correctAnswer: Boolean = false,

	@field:SerializedName("id")
	val id: Int = 0
){
	/**
	 * Mutable and outside equals and hashCode, so toggling it never changes equality.
	 */
	var isPicked: Boolean = false
}
