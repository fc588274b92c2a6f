package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.CollaboratorEntity

/**
 * The collaborator's profile. data is non-null: a success always carries it.
 */
data class CollaboratorByIdResponse(
        @SerializedName("data") val data: CollaboratorEntity
)
