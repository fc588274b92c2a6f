/*
 * Gson fills one answer option from JSON, and each field keeps its default when its key is absent.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class AnswersItemEnserie(

	@field:SerializedName("image_url")
	val imageUrl: String = "",

	@field:SerializedName("description")
	val description: String = "",

	@field:SerializedName("correct_order")
	val correctOrder: Int = 0,

	@field:SerializedName("id")
	val id: Int = 0,

	@field:SerializedName("serially_question_id")
	val seriallyQuestionId: Int = 0
){

	/**
	 * Declared in the body, so copy() resets it to false and equality skips it.
	 */
	var isPicked: Boolean = false
}
