// Small stand-in for the PRDownloader library, written for this app, with only the members the
// app calls.
package com.downloader;

import android.content.Context;

public final class PRDownloader {

    private static Context appContext;

    private PRDownloader() {
    }

    /** Keeps the application context. Downloads work whether or not this was called. */
    public static void initialize(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** Starts describing a download of url into the file dirPath/fileName. */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
