/*
 * Bundles a question id with its QuestionAnswerEntityEnserie entries; answers has no default and
 * must be passed.
 */
package com.brivovel.bepalace.Entities

class QuestionSendEntityEnserie(var id: Int = 0,
                                var answers: ArrayList<QuestionAnswerEntityEnserie>)
