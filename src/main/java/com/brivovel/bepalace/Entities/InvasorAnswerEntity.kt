/*
 * Holds one answer choice, with its image and whether it is correct.
 */
package com.brivovel.bepalace.Entities

data class InvasorAnswerEntity(
    val id : Int = 0,
    val imageURl : String = "",
    val answer : Boolean = false,
    var isPicked : Boolean = false

)
