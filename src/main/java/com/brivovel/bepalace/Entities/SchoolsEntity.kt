package com.brivovel.bepalace.Entities


class SchoolsEntity {

    /**
     * Stays null after the no-arg constructor, and neither constructor sets it.
     */
    @Transient var typeOfCell: Enum<*>? = null // SchoolsAdapter.MenuItemType; Enum<*> so the model compiles without the adapter

    var mTitle: String? = null
    var mIdPhoto: String? = null
    var mSubtitle: String? = null

    constructor()

    /**
     * Sets only the three text fields.
     */
    constructor(title: String, subtittle: String, idPhoto: String) : this() {
        this.mTitle = title
        this.mIdPhoto = idPhoto
        this.mSubtitle = subtittle
    }

}
