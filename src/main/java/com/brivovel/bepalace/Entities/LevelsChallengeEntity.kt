package com.brivovel.bepalace.Entities


class LevelsChallengeEntity constructor() {

    var mTitle: String? = null
    var mId: Int? = null
    var mType: Int? = null
    @Transient var typeOfCell: Enum<*>? = null // LevelsChallengePalaceAdapter.MenuItemType; Enum<*> so the model compiles without the adapter

    /**
     * Sets only id and type; title and cell type stay null.
     */
    constructor(id: Int, type: Int) : this() {
        mId = id
        mType = type
    }
}
