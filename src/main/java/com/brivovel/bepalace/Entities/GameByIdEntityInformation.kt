/*
 * Holds one game record as read by Gson from JSON, with nested latest score, position and category
 * objects beside plain text and integer settings.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class GameByIdEntityInformation(
    @SerializedName("latest_score") val latestScore : LastetsScoreEntity,
    @SerializedName("instructions") val instructions : String = "",
    @SerializedName("category_id") val categoryId : Int = 0,
    @SerializedName("passing_score") val passingScore : Int = 0,
    @SerializedName("total_score") val totalScore : Int = 0,
    @SerializedName("time_to_answer") val timeToAnswer : Int = 0,
    @SerializedName("id") val id : Int = 0,
    @SerializedName("game_type") val gameType : String = "",
    @SerializedName("position") val position : PositionQuestEntity,
    @SerializedName("category") val category : CategoryEntity,
    @SerializedName("position_id") val positionId : Int = 0)
