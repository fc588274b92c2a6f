package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

/**
 * An invasor question: pictures among which the player picks the answers_correct right ones.
 */
data class QuestionsItemInvasor(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("score") val score: Int = 0,
        @SerializedName("description") val description: String = "",
        @SerializedName("answers_correct") val answers_correct: Int = 0,
        @SerializedName("answers") val answers: List<AnswersItemInvasor>? = null
)
