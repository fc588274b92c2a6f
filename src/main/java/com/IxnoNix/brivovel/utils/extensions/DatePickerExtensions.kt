package com.IxnoNix.brivovel.utils.extensions

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker

/**
 * Orders the day, month and year spinners of a spinner-mode DatePicker as [order] says, one letter
 * each ('d', 'm', 'y'; "dmy" gives day, month, year). The spinners stay in their own LinearLayout,
 * so the picker keeps its structure. Letters without a spinner are skipped; a picker without
 * spinners (calendar mode) is left as it is.
 */
fun DatePicker.formatDate(order: String) {
    val names = mapOf('d' to "day", 'm' to "month", 'y' to "year")
    var position = 0
    for (letter in order.lowercase()) {
        val name = names[letter] ?: continue
        val spinner = findViewById<View>(Resources.getSystem().getIdentifier(name, "id", "android")) ?: continue
        val spinners = spinner.parent as ViewGroup
        spinners.removeView(spinner)
        spinners.addView(spinner, position++)
    }
}
