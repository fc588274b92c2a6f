/*
 * Groups GamesChallengeEntity items under a title, a total-points text and a done flag.
 */
package com.brivovel.bepalace.Entities

import java.util.ArrayList

class ListGamesChallengeEntity constructor() {

    var mGames: ArrayList<GamesChallengeEntity> = arrayListOf<GamesChallengeEntity>()
    var mTitle: String? = null
    var mTotalPoints: String? = null
    var mIsDone: Boolean? = false

    /**
     * Keeps the passed list itself, not a copy, so outside changes to that list show here.
     */
    constructor(mGames: ArrayList<GamesChallengeEntity>, tittle: String, totalPoints: String, isDone: Boolean) : this() {
        this.mGames = mGames
        this.mTitle = tittle
        this.mTotalPoints = totalPoints
        this.mIsDone = isDone
    }
}
