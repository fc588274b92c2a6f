/*
 * Bundles area, score, category items and golden ticket from one JSON payload; only categories and
 * golden_ticket are declared nullable.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class GameDataEntity(

    @SerializedName("area") val area: AreaEntity,

    @SerializedName("score") val score: ScoreEntity,

    @SerializedName("categories") val categories: List<GamesSchoolItemEntity>?,

    @SerializedName("golden_ticket") val golden_ticket: GoldenTicketEntity?
)
