/*
 * Gson reads one answer option from JSON into this class, matching each field to the key named in
 * its annotation.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class AnswersItemDescarte(

	@field:SerializedName("discard_question_id")
	val discardQuestionId: Int = 0,

	@field:SerializedName("image_url")
	val imageUrl: String = "",

	@field:SerializedName("correct_answer")
	val correctAnswer: Boolean = false,

	@field:SerializedName("description")
	val description: String = "",

	@field:SerializedName("id")
	val id: Int = 0
){
	/**
	 * Declared outside the constructor, so equals, hashCode and copy ignore it.
	 */
	var isPicked: Boolean = false
}
