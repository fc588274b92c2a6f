/*
 * Wraps a schools reply: a nullable list of SchoolEntity under "data" and a numeric "status".
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.SchoolEntity

data class SchoolsResponse(
	@SerializedName("data")
	val data: List<SchoolEntity>?,
	@SerializedName("status")
	val status: Int = 0
)
