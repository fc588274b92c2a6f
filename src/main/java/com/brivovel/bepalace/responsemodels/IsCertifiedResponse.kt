/*
 * Gson model pairing an integer status with an IsCertifiedEntity read from the "data" key.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.IsCertifiedEntity

data class IsCertifiedResponse(
    @SerializedName("status")
    val status: Int,
    @SerializedName("data")
    val data: IsCertifiedEntity
)
