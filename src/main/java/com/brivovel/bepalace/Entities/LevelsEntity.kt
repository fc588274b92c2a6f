package com.brivovel.bepalace.Entities


class LevelsEntity constructor() {

    var mTitle: String? = null
    var mId: Int? = null
    var mType: Int? = null
    @Transient var typeOfCell: Enum<*>? = null // LevelsAdapter.MenuItemType; Enum<*> so the model compiles without the adapter
    var isFirstTime: Boolean? = false

    /**
     * Leaves title and cell type null; isFirstTime stays false.
     */
    constructor(id: Int, type: Int) : this() {
        mId = id
        mType = type
    }
}
