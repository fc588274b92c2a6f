/*
 * Trivia answer option with a fixed id, name and answer flag, plus a mutable isPicked flag.
 */
package com.brivovel.bepalace.Entities

data class TriviaAnswerEntity(val id: Int = 0,
                              val name: String = "",
                              val answer: Boolean = false,
                              var isPicked: Boolean = false)
