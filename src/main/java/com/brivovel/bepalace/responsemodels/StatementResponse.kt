/*
 * Wraps a single-statement reply: a nullable StatementsEntity under "data" and a numeric "status".
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.StatementsEntity

data class StatementResponse(
	@SerializedName("data")
	val data: StatementsEntity?,
	@SerializedName("status")
	val status: Int = 0
)
