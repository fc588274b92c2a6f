/*
 * Models one multipack-game question that Gson parses from a JSON object, holding its answers and
 * its numeric fields.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName ties a property to its JSON key, so renaming a property does not change
 * parsing.
 */
data class QuestionsItemMultipack(
    @SerializedName("score")
    val score: Int = 0,
    @SerializedName("serie")
    val serie: Int = 0,
    @SerializedName("answers")
    val answers: List<AnswersItemMultipack>?,
    @SerializedName("description")
    val description: String = "",
    @SerializedName("answers_correct")
    val answersCorrect: Int = 0,
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("serie_questions")
    val serieQuestions: Int = 0,
    @SerializedName("game_id")
    val gameId: Int = 0
)
