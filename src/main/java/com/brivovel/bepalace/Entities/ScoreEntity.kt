package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

/**
 * The collaborator's score in a level: the percentage reached (0 to 100) and the points gathered.
 */
data class ScoreEntity(
        @SerializedName("score_percentage") val scorePercentage: Int = 0,
        @SerializedName("total_passing_score") val totalPassingScore: Int = 0
)
