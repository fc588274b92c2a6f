package com.brivovel.bepalace.Entities

/**
 * An option of the home menu: its title, its icon (a drawable id, required when shown) and
 * whether it can be opened.
 */
class MenuOptionsEntity(var mTitle: String?, var mIcon: Int?, var mEnable: Boolean)
