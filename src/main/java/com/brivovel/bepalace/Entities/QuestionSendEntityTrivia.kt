/*
 * Bundles a question id with its QuestionAnswerEntityTrivia entries; answers has no default and
 * must be passed.
 */
package com.brivovel.bepalace.Entities

class QuestionSendEntityTrivia(var id: Int  = 0,
                               var answers: ArrayList<QuestionAnswerEntityTrivia>)
