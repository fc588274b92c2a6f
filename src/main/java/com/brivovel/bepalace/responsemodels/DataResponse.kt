/*
 * Holds one page of a paginated JSON reply as read by Gson. The page's items sit in data, with any
 * type T, and the paging links and counts sit beside them.
 */
package com.brivovel.bepalace.responsemodels

import com.google.gson.annotations.SerializedName

/**
 * Gson fills each field from its SerializedName key, so the JSON key matters and the Kotlin name
 * does not.
 */
data class DataResponse<T> (

    @SerializedName("current_page") val currentPage : Int,
    @SerializedName("data") val data : T,
    @SerializedName("first_page_url") val firstPageUrl: String,
    @SerializedName("from") val from: String,
    @SerializedName("last_page") val last_page: Int,
    @SerializedName("last_page_url") val last_page_url: String,
    @SerializedName("next_page_url") val next_page_url: String?,
    @SerializedName("path") val path: String,
    @SerializedName("prev_page_url") val prev_page_url: String,
    @SerializedName("to") val to: String,
    @SerializedName("total") val total: Int

)
