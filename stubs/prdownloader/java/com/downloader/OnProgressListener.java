// Small stand-in for the PRDownloader library, written for this app, with only the members the
// app calls.
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
