/*
 * Mutable holder whose typeOfCell takes GamesAdapter's MenuItemType; every property starts null.
 */
package com.brivovel.bepalace.Entities

import com.brivovel.bepalace.adapters.GamesAdapter

class GamesEntity {
    var typeOfCell: GamesAdapter.MenuItemType? = null
    var mId : Int? = null
    var mTitle : String? = null
    var mPoints : String? = null
    var mSectionEntity : SectionEntity? = null

    constructor() {}
    /**
     * Sets just id and points, leaving title, section and cell type null.
     */
    constructor(id : Int, points : String) : this() {
        this.mId = id
        this.mPoints = points
    }
}
