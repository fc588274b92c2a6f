/*
 * Gson model for the unread-notifications reply: payload under "data", integer status code.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class HasUnreadNotificationsResponse(
    @SerializedName("data")
    val data: DataNoti,
    @SerializedName("status")
    val status: Int = 0
)
