package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

/**
 * One page of notifications, newest first. next_page_url is null on the last page.
 */
data class NotificationData(
        @SerializedName("data") val data: List<NotificationItemEntity>? = null,
        @SerializedName("next_page_url") val nextPageUrl: String? = null
)
