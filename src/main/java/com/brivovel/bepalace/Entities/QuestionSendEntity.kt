/*
 * Pairs a question id with a boolean answer; the empty constructor leaves them at 0 and false.
 */
package com.brivovel.bepalace.Entities

class QuestionSendEntity {
    var id: Int = 0
    var answer: Boolean = false

    constructor() {}

    constructor(id: Int, answer: Boolean) {
        this.answer = answer
        this.id = id
    }
}
