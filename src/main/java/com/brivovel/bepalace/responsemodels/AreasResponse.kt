package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.AreaEntity

/**
 * The areas of a division.
 */
data class AreasResponse(
        @SerializedName("data") val data: List<AreaEntity>?
)
