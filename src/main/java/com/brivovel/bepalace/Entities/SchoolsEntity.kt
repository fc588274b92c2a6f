/*
 * Mutable row model for SchoolsAdapter, holding a cell type plus nullable title, subtitle and
 * photo id strings set by the three-argument constructor or later.
 */
package com.brivovel.bepalace.Entities

import com.brivovel.bepalace.adapters.SchoolsAdapter

class SchoolsEntity {

    /**
     * Stays null unless assigned, because neither constructor sets it.
     */
    var typeOfCell: SchoolsAdapter.MenuItemType? = null

    var mTitle: String? = null
    var mIdPhoto: String? = null
    var mSubtitle: String? = null

    constructor()

    constructor(title: String, subtittle: String, idPhoto: String) : this() {
        this.mTitle = title
        this.mIdPhoto = idPhoto
        this.mSubtitle = subtittle
    }

}
