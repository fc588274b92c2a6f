/*
 * Describes a level as Gson reads it from JSON: its area, position, scores, name, id, order,
 * status and whether it is the first level. Beyond the mapped fields, it carries a
 * LevelsChallengePalaceAdapter cell kind.
 */
package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.adapters.LevelsChallengePalaceAdapter

data class LevelsResEntity(@SerializedName("area")
                      val area: AreaEntity,
                      @SerializedName("passing_score")
                      val passingScore: Int = 0,

                      @SerializedName("name")
                      val name: String = "",

                      @SerializedName("is_first_level")
                      val isFirstLevel: Boolean = false,

                      @SerializedName("total_score")
                      val totalScore: Int = 0,

                      @SerializedName("id")
                      val id: Int = 0,

                      @SerializedName("position")
                      val position: PositionTwoEntity,

                      @SerializedName("order")
                      val order: Int = 0,

                      @SerializedName("status")
                      val status: Int = 0
) {

    /**
     * Declared in the class body, so the data-class equals, hashCode, copy and toString ignore it;
     * it starts null.
     */
    var typeOfCell: LevelsChallengePalaceAdapter.MenuItemType? = null

}
