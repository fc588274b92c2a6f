/*
 * Game entry read by Gson with the same scoring and timing fields as GameByIdEntityInformation,
 * minus position and category objects.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.adapters.GamesChallengeAdapter

data class GamesItemEntity(
    @SerializedName("latest_score") val latestScore : LastetsScoreEntity,
    @SerializedName("instructions") val instructions : String = "",
    @SerializedName("category_id") val categoryId : Int = 0,
    @SerializedName("passing_score") val passingScore : Int = 0,
    @SerializedName("total_score") val totalScore : Int = 0,
    @SerializedName("time_to_answer") val timeToAnswer : Int = 0,
    @SerializedName("id") val id : Int = 0,
    @SerializedName("game_type") val gameType : String = "",
    @SerializedName("position_id") val positionId : Int = 0) {

    /**
     * Declared in the body, so data-class equals, hashCode, toString and copy ignore it.
     */
    var typeOfCell: GamesChallengeAdapter.MenuItemType? = null
}
