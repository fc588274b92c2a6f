/*
 * Gson model for PDF material: nullable FilesPDFResponse under "data" and an integer status.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.FilesPDFResponse

data class MaterialPDFResponse(
    @SerializedName("data")
    val data: FilesPDFResponse?,
    @SerializedName("status")
    val status: Int = 0
)
