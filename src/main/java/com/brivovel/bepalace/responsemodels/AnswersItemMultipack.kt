/*
 * Gson reads one answer option from JSON; correctAnswer stays false when its key is absent.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class AnswersItemMultipack(

	@field:SerializedName("multi_pack_question_id")
	val multiPackQuestionId: Int = 0,

	@field:SerializedName("correct_answer")
	val correctAnswer: Boolean = false,

	@field:SerializedName("description")
	val description: String = "",

	@field:SerializedName("id")
	val id: Int = 0
){
	/**
	 * Left out of toString, equals and copy because it sits outside the constructor.
	 */
	var isPicked: Boolean = false
}
