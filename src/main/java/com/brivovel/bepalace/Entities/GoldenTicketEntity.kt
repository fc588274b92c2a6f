/*
 * Holds a golden ticket record parsed by Gson, linking a level and a collaborator.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so missing keys keep these values.
 */
data class GoldenTicketEntity(

    @SerializedName("level_id")
    val level_id: Int = 0,

    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("collaborator_id")
    val collaborator_id: Int = 0,

    @SerializedName("approved")
    val approved: Boolean = false,

    @SerializedName("redeemed")
    val redeemed: Boolean = false

)
