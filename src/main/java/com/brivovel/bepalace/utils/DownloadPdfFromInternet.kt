/*
 * Downloads a file from a URL into a given directory with PRDownloader and passes progress,
 * completion and errors on to one registered listener. A listener set after the download starts
 * still gets the later events, and with none set they are dropped. On completion the listener
 * receives a File built from the same directory and file name passed in. getRootDirPath picks the
 * first app-specific external files directory when external storage is mounted, otherwise the
 * internal files directory.
 */
package com.brivovel.bepalace.utils

import android.content.Context
import android.os.Environment

import androidx.core.content.ContextCompat

import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.PRDownloader
import com.downloader.Progress

import java.io.File

class DownloadPdfFromInternet {

    var message = ""
    private var listener: OnDownloadPdfFromInternetListener? = null

    interface OnDownloadPdfFromInternetListener {
        fun onProgress(progress: Progress)
        fun onComplete(downloadedPdfFile: File)
        fun onError(error: Error?)
    }

    /**
     * Nothing is returned; the outcome comes only through the listener callbacks.
     */
    fun downloadPdfFromInternet(url: String,
                                dirPath: String,
                                    fileName: String) {
        PRDownloader.download(url, dirPath, fileName)
                .build()
                .setOnProgressListener(object : OnProgressListener {
                    override fun onProgress(progress: Progress) { // progress is of the downloading file
                        listener?.onProgress(progress)
                    }
                })
                .start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        // The completion callback carries no path, so the file is rebuilt from the
                        // dirPath and fileName given to this call.
                        val downloadedFile = File(dirPath, fileName)
                        listener?.onComplete(downloadedFile)
                    }

                    override fun onError(error: Error) { // error is of PRDownloader Error class
                        listener?.onError(error)
                    }
                })
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one; null drops the events.
     */
    fun setOnDownloadPdfFromInternetListener(listener: OnDownloadPdfFromInternetListener?) {
        this.listener = listener
    }

    companion object {
        fun getRootDirPath(context: Context): String {
            val rootDirPath: String
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                val files = ContextCompat.getExternalFilesDirs(context.applicationContext,
                        null)
                // getExternalFilesDirs returns one entry per storage volume, and index 0 is the
                // primary one.
                rootDirPath = files[0].absolutePath
            } else {
                rootDirPath = context.applicationContext.filesDir.absolutePath
            }
            return rootDirPath
        }
    }


}
