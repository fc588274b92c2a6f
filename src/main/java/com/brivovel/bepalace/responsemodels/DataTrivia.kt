/*
 * Describes a trivia game read from JSON by Gson, with its questions, answer time, category and
 * position, and works out the score needed to pass.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.LastetsScoreEntity

data class DataTrivia (

    @SerializedName("latest_score") val latestScore : LastetsScoreEntity,
    @SerializedName("approvatory_questions") val approvatoryQuestions : Int = 0,
    @SerializedName("instructions") val instructions : String = "",
    @SerializedName("category_id") val categoryId : Int = 0,
    @SerializedName("questions") val questions : List<QuestionsItemTrivia>?,
    @SerializedName("total_score") val totalScore : Int = 0,
    @SerializedName("time_to_answer") val timeToAnswer : Int = 0,
    @SerializedName("id") val id : Int = 0,
    @SerializedName("game_type") val gameType : String = "",
    @SerializedName("position") val position : Position,
    @SerializedName("category") val category : Category,
    @SerializedName("position_id") val positionId : Int = 0

) {
    /**
     * Multiplies the number of questions needed to pass by the first question's score, e.g. 7 × 10
     * = 70. A null or empty question list yields 0.
     */
    val passingScore: Int get() {
        return (approvatoryQuestions * (questions?.getOrNull(0)?.score ?: 0))
    }
}
