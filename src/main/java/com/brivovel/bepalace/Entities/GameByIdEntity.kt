/*
 * Maps a game fetched by id from JSON, with its category, position, questions, timing, scoring
 * settings and latest score. The derived passingScore reads the approvatory count and the question
 * list together, so it is recomputed on every read and never deserialized.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class GameByIdEntity(
	@field:SerializedName("latest_score")
	val latestScore: LastetsScoreEntity,
	@field:SerializedName("instructions")
	val instructions: String = "",
	@field:SerializedName("category_id")
	val categoryId: Int = 0,
	@field:SerializedName("approvatory_questions")
	val approvatoryQuestions: Int = 0,
	@field:SerializedName("questions")
	val questions: List<QuestionsVFEntity>?,
	@field:SerializedName("total_score")
	val totalScore: Int = 0,
	@field:SerializedName("time_to_answer")
	val timeToAnswer: Int = 0,
	@field:SerializedName("id")
	val id: Int = 0,
	@field:SerializedName("game_type")
	val gameType: String = "",
	@field:SerializedName("position")
	val position: PositionQuestEntity,
	@field:SerializedName("category")
	val category: CategoryEntity,
	@field:SerializedName("position_id")
	val positionId: Int = 0
){
	// Score of the first question times the number of questions needed to pass
	val passingScore: Int get() {
		// With 7 approvatory questions and a first question worth 10, this gives 70. A null or
		// empty list gives 0, and the scores of later questions are never read.
		return approvatoryQuestions * (questions?.getOrNull(0)?.score ?: 0)
	}
}
