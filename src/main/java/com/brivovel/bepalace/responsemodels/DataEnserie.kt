/*
 * Holds the same kind of game response as Data, but with QuestionsItemEnserie questions and a
 * publicated value parsed as an Int, read by Gson through the SerializedName keys.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.LastetsScoreEntity

/**
 * The JSON key passing_score fills totalScore, while passingScore is recomputed from
 * approvatoryQuestions and the first question's score, so the two values can differ; with no
 * questions passingScore is 0.
 */
data class DataEnserie(
	@SerializedName("latest_score") val latestScore: LastetsScoreEntity,
	@SerializedName("instructions") val instructions: String = "",
	@SerializedName("questions") val questions: List<QuestionsItemEnserie>?,
	@SerializedName("time_to_answer") val timeToAnswer: Int = 0,
	@SerializedName("game_type") val gameType: String = "",
	@SerializedName("approvatory_questions") val approvatoryQuestions: Int = 0,
	@SerializedName("publicated") val publicated: Int = 0,
	@SerializedName("category_id") val categoryId: Int = 0,
	@SerializedName("passing_score") val totalScore: Int = 0,
	@SerializedName("id") val id: Int = 0,
	@SerializedName("position") val position: Position,
	@SerializedName("category") val category: Category,
	@SerializedName("position_id") val positionId: Int = 0) {
	// Required correct answers times the score of the first question
	val passingScore: Int
		get() = approvatoryQuestions * (questions?.getOrNull(0)?.score ?: 0)
}
