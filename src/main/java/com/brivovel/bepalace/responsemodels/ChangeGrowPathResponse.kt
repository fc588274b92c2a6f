package com.brivovel.bepalace.responsemodels

/**
 * The answer to a grow-path change; only its success matters, so nothing is read from it.
 */
class ChangeGrowPathResponse
