/*
 * Pairs an answer id with a true/false correct_answer; QuestionSendEntityTrivia carries a list of
 * these.
 */
package com.brivovel.bepalace.Entities

class QuestionAnswerEntityTrivia(var id: Int  = 0,
                                 var correct_answer: Boolean  = false)
