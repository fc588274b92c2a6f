/*
 * Image option whose order and picked state can change after construction.
 */
package com.brivovel.bepalace.Entities

data class EnserieAnswerEntity(
        val id: Int = 0,
        val imageURl: String = "",
        var order: Int = 0,
        var isPicked: Boolean = false
)
