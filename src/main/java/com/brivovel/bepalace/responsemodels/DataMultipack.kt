/*
 * Holds one multipack game parsed by Gson, with the same fields and passing-score rule as the
 * invasor model but multipack questions and a non-null latestScore.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class DataMultipack(

	@SerializedName("latest_score")
	val latestScore: LatestScore,

	@SerializedName("instructions")
	val instructions: String = "",

	@SerializedName("questions")
	val questions: List<QuestionsItemMultipack>?,

	@SerializedName("time_to_answer")
	val timeToAnswer: Int = 0,

	@SerializedName("game_type")
	val gameType: String = "",

	@SerializedName("approvatory_questions")
	val approvatoryQuestions: Int = 0,

	@SerializedName("publicated")
	val publicated: Int = 0,

	@SerializedName("category_id")
	val categoryId: Int = 0,

	@SerializedName("total_score")
	val totalScore: Int = 0,

	@SerializedName("id")
	val id: Int = 0,

	@SerializedName("position")
	val position: Position,

	@SerializedName("category")
	val category: Category,

	@SerializedName("position_id")
	val positionId: Int = 0
) {
	/**
	 * Multiplies approvatoryQuestions by the first question's score, so 5 × 20 = 100; with no
	 * questions the result is 0.
	 */
	val passingScore: Int
		get() = approvatoryQuestions * (questions?.getOrNull(0)?.score ?: 0)
}
