// Small stand-in for the PRDownloader library, written for this app, with only the members the
// app calls.
package com.downloader;

/** Why a download failed. The app only shows it through toString(). */
public final class Error {

    private final boolean serverError;
    private final boolean connectionError;
    private final String message;

    Error(boolean serverError, boolean connectionError, String message) {
        this.serverError = serverError;
        this.connectionError = connectionError;
        this.message = message;
    }

    @Override
    public String toString() {
        String kind = serverError ? "server error" : connectionError ? "connection error" : "error";
        return kind + ": " + message;
    }
}
