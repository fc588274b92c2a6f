/*
 * Groups two texts, pista and score with a required list of DescarteAnswerEntity options.
 */
package com.brivovel.bepalace.Entities

data class DescarteQuestionEntity (
    val id: Int = 0,
    val score: Int = 0,
    val text1: String = "",
    val text2: String = "",
    val pista: String = "",
    val descarteQuestion: ArrayList <DescarteAnswerEntity>
)
