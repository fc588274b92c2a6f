package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

/**
 * A descarte question: a reference text and answers, of which the player discards the right one.
 */
data class QuestionsItemDescarte(
        @SerializedName("score") val score: Int = 0,
        @SerializedName("description") val description: String = "",
        @SerializedName("reference_title") val referenceTitle: String = "",
        @SerializedName("reference_text") val referenceText: String = "",
        @SerializedName("answers") val answers: List<AnswersItemDescarte>? = null
)
