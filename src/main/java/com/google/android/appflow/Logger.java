/*
 * Writes each message to logcat at debug level under the given tag.
 */
package com.google.android.appflow;

import android.util.Log;

public class Logger {

    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
