/*
 * Gson-mapped record holding collaborator, game and own ids, a score with its score type string,
 * and a level_up flag.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class EndGameEntity   (
        @SerializedName("collaborator_id") val collaboratorId : Int = 0,
        @SerializedName("score") val score : Int = 0,
        @SerializedName("id") val id : Int = 0,
        @SerializedName("game_id") val gameId : Int = 0,
        @SerializedName("score_type") val scoreType : String = "",
        @SerializedName("level_up") val level_up : Boolean = false
)
