/*
 * Answer option with image, fixed answer flag, and mutable picked state.
 */
package com.brivovel.bepalace.Entities

data class DescarteAnswerEntity (
    val id: Int = 0,
    val imageURl: String = "",
    val answer: Boolean = false,
    var description: String = "",
    var isPicked: Boolean = false
)
