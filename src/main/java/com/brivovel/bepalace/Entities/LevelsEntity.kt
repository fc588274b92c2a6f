/*
 * Pairs an id and a type code with an optional title, a LevelsAdapter.MenuItemType cell kind and a
 * first-time flag.
 */
package com.brivovel.bepalace.Entities

import com.brivovel.bepalace.adapters.LevelsAdapter

class LevelsEntity constructor() {

    var mTitle: String? = null
    var mId: Int? = null
    var mType: Int? = null
    var typeOfCell: LevelsAdapter.MenuItemType? = null
    /**
     * Starts as false, not null, unlike the other fields.
     */
    var isFirstTime: Boolean? = false

    constructor(id: Int, type: Int) : this() {
        mId = id
        mType = type
    }
}
