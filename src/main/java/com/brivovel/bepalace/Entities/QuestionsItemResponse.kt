/*
 * Holds one quiz question with a boolean correct answer, which Gson fills from JSON by matching
 * each property to its snake_case key.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, and any key missing
 * from the JSON keeps its default.
 */
data class QuestionsItemResponse (
        @SerializedName("score") val score: Int = 0,
        @SerializedName("image_url") val imageUrl: String = "",
        @SerializedName("correct_answer") val correctAnswer: Boolean = false,
        @SerializedName("serie") val serie: Int = 0,
        @SerializedName("description") val description: String = "",
        @SerializedName("id") val id: Int = 0,
        @SerializedName("answer_explanation") val answerExplanation: String = "",
        @SerializedName("game_id") val gameId: Int = 0
)
