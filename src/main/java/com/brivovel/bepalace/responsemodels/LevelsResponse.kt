/*
 * Gson model for levels: "data" is a nullable list of LevelsResEntity, so callers must handle
 * null.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.LevelsResEntity

data class LevelsResponse(
    @SerializedName("data")
    val data: List<LevelsResEntity>?,
    @SerializedName("status")
    val status: Int = 0
)
