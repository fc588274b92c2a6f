/*
 * Gson model for notifications: NotificationData under "data" plus an integer status, default 0.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.NotificationData

data class NotificationResponse(
    @SerializedName("data")
    val data: NotificationData,
    @SerializedName("status")
    val status: Int = 0
)
