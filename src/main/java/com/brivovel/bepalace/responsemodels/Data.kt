/*
 * Models one game's settings and questions as parsed by Gson, each property bound to its
 * SerializedName JSON key, with latest score, position and category as nested objects.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.LastetsScoreEntity

/**
 * passingScore is computed on each read: 7 approvatory questions and a first question worth 10
 * give 70; a null or empty list gives 0.
 */
data class Data(
		@SerializedName("latest_score") val latestScore: LastetsScoreEntity,
		@SerializedName("approvatory_questions") val approvatoryQuestions: Int = 0,
		@SerializedName("instructions") val instructions: String = "",
		@SerializedName("category_id") val categoryId: Int = 0,
		@SerializedName("questions") val questions: List<QuestionsItemDescarte>?,
		@SerializedName("total_score") val totalScore: Int = 0,
		@SerializedName("time_to_answer") val timeToAnswer: Int = 0,
		@SerializedName("id") val id: Int = 0,
		@SerializedName("game_type") val gameType: String = "",
		@SerializedName("position") val position: Position,
		@SerializedName("category") val category: Category,
		@SerializedName("position_id") val positionId: Int = 0) {
	// Required correct answers times the score of the first question
	val passingScore: Int
		get() = approvatoryQuestions * (questions?.getOrNull(0)?.score ?: 0)
}
