/*
 * Trivia question with its answer list, a fixed totalCorrects and a mutable currentCorrects
 * counter; asnwers has no default, so every construction must pass it, possibly as null.
 */
package com.brivovel.bepalace.Entities

data class TriviaQuestionEntity(val id: Int = 0,
                                val description: String = "",
                                val type: Int = 0,
                                val score: Int = 0,
                                val asnwers: List<TriviaAnswerEntity>?,
                                val totalCorrects: Int = 0,
                                var currentCorrects: Int = 0)
