/*
 * Picks a root folder for files: the app's first external files directory when external storage is
 * mounted, and otherwise its internal files directory.
 */
package com.brivovel.bepalace.utils

import android.content.Context
import android.os.Environment
import androidx.core.content.ContextCompat

object PdfUtils {

    fun getRootDirPath(context: Context): String {
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            ContextCompat.getExternalFilesDirs(context.applicationContext, null)[0].absolutePath
        } else {
            context.applicationContext.filesDir.absolutePath
        }
    }

}
