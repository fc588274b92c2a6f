/*
 * Wraps a statements reply: a DataStatements object under "data", typed non-null, and a numeric
 * "status".
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.DataStatements

data class StatementsResponse(
	@SerializedName("data")
	val data: DataStatements,
	@SerializedName("status")
	val status: Int = 0
)
