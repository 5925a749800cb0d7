package com.google.android.appflow;

import android.app.Activity;

/**
 * Stand-in for an analytics service, which can't be had here: each event goes to the Logger.
 */
public class Analytics {

    private final Logger logger;

    public Analytics(Logger logger) {
        this.logger = logger;
    }

    public void logEvent(Activity activity, String event, String detail) {
        logger.log("Analytics", activity.getClass().getSimpleName() + ": " + event + ": " + detail);
    }
}
