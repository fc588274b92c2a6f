/*
 * Loads three typefaces from the app's assets once and exposes them through companion properties.
 * The first read of instance creates the object, and its init block fills the typeface fields
 * using AppController's static context, so it must run only after AppController exists.
 * AppController.onCreate triggers that first read, and until then the typeface getters return
 * null.
 */
package com.example.balance.utils

import android.graphics.Typeface
import com.brivovel.bepalace.AppController

class FontSingleton {
    init {
        // createFromAsset throws if a font file is missing from assets, which would fail
        // AppController.onCreate.
        gothamBold = Typeface.createFromAsset(AppController.applicationContext().assets, "fonts/gotham_bold.otf")
        gothamBook = Typeface.createFromAsset(AppController.applicationContext().assets, "fonts/gotham_book.otf")
        gothamMedium = Typeface.createFromAsset(AppController.applicationContext().assets, "fonts/gotham_medium.otf")
    }

    companion object {
        var mInstance: FontSingleton? = null
            private set
        var gothamBook: Typeface? = null
        var gothamBold: Typeface? = null
        var gothamMedium: Typeface? = null

        val instance: FontSingleton
            get() {
                if (mInstance == null) {
                    mInstance = FontSingleton()
                }
                return mInstance as FontSingleton
            }

        val gothamRegularTypeFace: Typeface?
            get() = gothamBook

        val gothamBoldTypeFace: Typeface?
            get() = gothamBold

        val gothamMediumTypeFace: Typeface?
            get() = gothamMedium
    }
}
