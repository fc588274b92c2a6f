package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

/**
 * An en serie question: answers to be tapped in their correct_order, 1 to N. total is N, set by
 * the game screen when the question is shown.
 */
data class QuestionsItemEnserie(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("score") val score: Int = 0,
        @SerializedName("description") val description: String = "",
        @SerializedName("answers") val answers: List<AnswersItemEnserie>? = null
) {
    @Transient var total: Int = 0
}
