/*
 * Wraps an optional LogInResponse and status; JSON keys come from the property names.
 */
package com.brivovel.bepalace.responsemodels

data class LogInResponseTwo(
    val data: LogInResponse?,
    val status: Int? = 0
)
