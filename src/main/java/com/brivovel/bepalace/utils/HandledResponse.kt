package com.brivovel.bepalace.utils

/**
 * What RetrofitWebServices.handleResponse makes of a response: whether it counts as a success,
 * the status (the body's status for an error), and the message for the screen.
 */
class HandledResponse(val isNoAnError: Boolean, val code: Int, val message: String)
