/*
 * Holds the notification unread flag, which is false when not set.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

data class DataNoti(

	@field:SerializedName("unread")
	val unread: Boolean = false

)
