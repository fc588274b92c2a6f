/*
 * Pairs an id and a type code with an optional title and a
 * LevelsChallengePalaceAdapter.MenuItemType cell kind.
 */
package com.brivovel.bepalace.Entities

import com.brivovel.bepalace.adapters.LevelsChallengePalaceAdapter

/**
 * The no-arg constructor leaves every field null.
 */
class LevelsChallengeEntity constructor() {

    var mTitle: String? = null
    var mId: Int? = null
    var mType: Int? = null
    var typeOfCell: LevelsChallengePalaceAdapter.MenuItemType? = null

    constructor(id: Int, type: Int) : this() {
        mId = id
        mType = type
    }
}
