/*
 * Wraps a golden-ticket redeem reply: a GoldenTicketEntity under "data" and a numeric "status".
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName
import com.brivovel.bepalace.Entities.GoldenTicketEntity

data class RedeemGoldenTicketResponse(

	@SerializedName("data")
	val data: GoldenTicketEntity,
	@SerializedName("status")
	val status: Int = 0
)
