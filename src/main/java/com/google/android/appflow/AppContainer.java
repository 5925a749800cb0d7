/*
 * Keeps one shared set of app-wide services behind a static instance. init builds it from a
 * context and replaces any earlier one, and getInstance returns null until init has run. Only the
 * config can be swapped later, through setAppConfig.
 */
package com.google.android.appflow;

import android.content.Context;

/**
 * App-wide objects, built once by AppFlowApplication with the application context.
 */
public class AppContainer {

    private static AppContainer instance;

    private AppConfig appConfig;
    private final Logger logger = new Logger();
    private final Analytics analytics = new Analytics(logger);
    private final MediaHelper mediaHelper = new MediaHelper();
    private final AppFlowModule appFlowModule;

    private AppContainer(Context context) {
        // Field initializers have already run, so the logger exists for load to report a bad
        // config.
        appConfig = AppConfig.load(context, logger);
        appFlowModule = new AppFlowModule(context);
    }

    static void init(Context context) {
        instance = new AppContainer(context);
    }

    public static AppContainer getInstance() {
        return instance;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public Logger getLogger() {
        return logger;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public MediaHelper getMediaHelper() {
        return mediaHelper;
    }

    public AppFlowModule getAppFlowModule() {
        return appFlowModule;
    }
}
