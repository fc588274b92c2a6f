package com.brivovel.bepalace.Entities

/**
 * A tab of a view pager: the text shown, an id, and whether it is the selected one.
 */
class CapHumViewPagerEntity(var stringDisplay: String?, var stringId: String?, var selected: Boolean)
