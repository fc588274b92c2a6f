/*
 * Builds a dialog with no title that holds only a spinning ProgressBar, over a transparent window
 * background.
 */
package com.brivovel.bepalace.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * The indeterminate progress indicator PalaceUtils shows around every request.
 */
class CustomProgressDialog(context: Context) : Dialog(context) {
    init {
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
