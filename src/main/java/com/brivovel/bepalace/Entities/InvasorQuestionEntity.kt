/*
 * Holds a question with its score, title, answer choices and a mutable total.
 */
package com.brivovel.bepalace.Entities

import java.util.ArrayList

data class InvasorQuestionEntity(
    val id: Int = 0,
    val score: Int = 0,
    val title: String = "",
    val invasorQuestionEntity: ArrayList<InvasorAnswerEntity>,
    var total: Int = 0


)
