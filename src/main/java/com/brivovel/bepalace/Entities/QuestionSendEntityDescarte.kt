/*
 * Pairs a question id with a discard_answer integer, both defaulting to 0.
 */
package com.brivovel.bepalace.Entities

class QuestionSendEntityDescarte(var id: Int  = 0,
                                 var discard_answer: Int  = 0)
