/*
 * Pairs an answer id with its correct_order; QuestionSendEntityEnserie carries a list of these.
 */
package com.brivovel.bepalace.Entities

class QuestionAnswerEntityEnserie(var id: Int  = 0,
                                  var correct_order: Int  = 0)
