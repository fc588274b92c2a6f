/*
 * Mutable holder whose typeOfCell takes GamesChallengeAdapter's MenuItemType; every property
 * starts null.
 */
package com.brivovel.bepalace.Entities

import com.brivovel.bepalace.adapters.GamesChallengeAdapter

class GamesChallengeEntity {
    var typeOfCell: GamesChallengeAdapter.MenuItemType? = null
    var mId : Int? = null
    var mTitle : String? = null
    var mPoints : String? = null
    var mIconId : Int? = null
    var mSectionEntity : SectionEntity? = null

    constructor() {}
    /**
     * Fills only id, points and icon; title, section and cell type stay null until set.
     */
    constructor(id : Int, points : String, iconID : Int?) : this() {
        this.mId = id
        this.mPoints = points
        this.mIconId = iconID
    }
}
