/*
 * Gson model of a score record; absent keys keep the defaults, 0 or an empty string.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class LatestScore(
    @SerializedName("score")
    val score: Int=0,
    @SerializedName("golden_ticked_redeemed")
    val goldenTickedRedeemed: Int=0,
    @SerializedName("score_type")
    val scoreType: String=""
)
