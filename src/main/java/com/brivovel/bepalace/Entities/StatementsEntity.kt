package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

/**
 * A company statement. created_at comes as "yyyy-MM-dd HH:mm:ss" (UTC); resource_type is "video"
 * or "image", and resources[0] is what the list and the statement screen show. resources and
 * sponsors have no default, so Gson builds this without the constructor and absent keys are null.
 */
data class StatementsEntity(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("title") val title: String = "",
        @SerializedName("description") val description: String = "",
        @SerializedName("created_at") val createdAt: String = "",
        @SerializedName("readed") val readed: Boolean = false,
        @SerializedName("resource_type") val resourceType: String = "",
        @SerializedName("resources") val resources: List<ResourcesItemEntity>?,
        @SerializedName("sponsors") val sponsors: List<SponsorEntity>
)
