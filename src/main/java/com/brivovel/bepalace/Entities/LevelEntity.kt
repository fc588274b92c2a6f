/*
 * Describes one level with its passing and total scores, name, id, sort order and the area it
 * belongs to, each mapped by Gson from its annotated key.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

data class LevelEntity(@SerializedName("passing_score")
                       val passingScore: Int = 0,

                       @SerializedName("name")
                       val name: String = "",

                       @SerializedName("total_score")
                       val totalScore: Int = 0,

                       @SerializedName("id")
                       val id: Int = 0,

                       @SerializedName("order")
                       val order: Int = 0,

                       @SerializedName("area")
                       val area: AreaEntity
)
