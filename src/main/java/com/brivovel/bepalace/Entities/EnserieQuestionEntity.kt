/*
 * Question with title, score and a required answer list; total stays mutable.
 */
package com.brivovel.bepalace.Entities

data class EnserieQuestionEntity (
        val id : Int = 0,
        val score : Int = 0,
        val title: String = "",
        val enserieQuestion : ArrayList <EnserieAnswerEntity>,
        var total: Int = 0)
