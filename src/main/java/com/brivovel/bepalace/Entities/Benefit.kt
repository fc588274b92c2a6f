package com.brivovel.bepalace.Entities

import com.google.gson.annotations.SerializedName

/**
 * A benefit, with its category, subcategory and city, and the URL of its PDF.
 */
data class Benefit(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("name") val name: String = "",
        @SerializedName("attachment_url") val attachment_url: String = "",
        @SerializedName("category") val category: BenefitCategory = BenefitCategory(),
        @SerializedName("subcategory") val subcategory: BenefitCategory = BenefitCategory(),
        @SerializedName("city") val city: CityBenefit = CityBenefit()
)
