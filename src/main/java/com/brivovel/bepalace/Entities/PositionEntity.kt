package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

/**
 * The collaborator's position in the profile; screens show only its name.
 */
data class PositionEntity(
        @SerializedName("name") val name: String = ""
)
