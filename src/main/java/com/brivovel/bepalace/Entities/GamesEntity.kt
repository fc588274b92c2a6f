package com.brivovel.bepalace.Entities


class GamesEntity {
    @Transient var typeOfCell: Enum<*>? = null // GamesAdapter.MenuItemType; Enum<*> so the model compiles without the adapter
    var mId : Int? = null
    var mTitle : String? = null
    var mPoints : String? = null
    var mSectionEntity : SectionEntity? = null

    constructor() {}
    /**
     * Title, section and cell type stay null; the caller assigns them afterwards.
     */
    constructor(id : Int, points : String) : this() {
        this.mId = id
        this.mPoints = points
    }
}
