// Small stand-in for the PRDownloader library, written for this app, with only the members the
// app calls.
package com.downloader;

/** Bytes written so far and the expected total (-1 when the server does not send a length). */
public final class Progress {

    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "Progress{currentBytes=" + currentBytes + ", totalBytes=" + totalBytes + "}";
    }
}
