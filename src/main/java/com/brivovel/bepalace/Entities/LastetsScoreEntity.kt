/*
 * Holds a score value and its type label, read by Gson from the score and score_type keys.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class LastetsScoreEntity( @SerializedName("score")
                               val score: Int = 0,
                               @SerializedName("score_type")
                               val scoreType: String = ""
                               ) {
}
