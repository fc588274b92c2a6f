package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

/**
 * One notification. mIsExpanded is the list's own state and never sent or read by Gson.
 */
data class NotificationItemEntity(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("description") val description: String = "",
        @SerializedName("created_at") val createdAt: String = "",
        @SerializedName("readed") val readed: Boolean = false
) {
    @Transient var mIsExpanded: Boolean = false
}
