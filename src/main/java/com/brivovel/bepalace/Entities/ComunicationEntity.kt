/*
 * Mutable holder for a communication item's image URL, title and description; all three stay null
 * unless the three-argument constructor sets them.
 */
package com.brivovel.bepalace.Entities

class ComunicationEntity {

    var mImageUrl: String? = null
    var mTitle: String? = null
    var mDescription: String? = null

    constructor() {}

    constructor(imageUrl: String, title: String, description: String) : this() {
        this.mImageUrl = imageUrl
        this.mTitle = title
        this.mDescription = description
    }

}
