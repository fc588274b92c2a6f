/*
 * Holds one quiz definition mapped from JSON by Gson: instructions, scores, answer time and game
 * type, plus nested questions, position and category objects alongside their plain ids.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

/**
 * questions, position and category have no defaults, so any direct constructor call must pass
 * them; only questions may be null.
 */
data class QuestionEntityVF(
    @SerializedName("instructions")
    val instructions: String = "",
    @SerializedName("category_id")
    val categoryId: Int = 0,
    @SerializedName("passing_score")
    val passingScore: Int = 0,
    @SerializedName("questions")
    val questions: List<QuestionsVFEntity>?,
    @SerializedName("total_score")
    val totalScore: Int = 0,
    @SerializedName("time_to_answer")
    val timeToAnswer: Int = 0,
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("game_type")
    val gameType: String = "",
    @SerializedName("position")
    val position: PositionQuestionEntity,
    @SerializedName("category")
    val category: CategoryEntity,
    @SerializedName("position_id")
    val positionId: Int = 0
)
