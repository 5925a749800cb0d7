package com.google.android.appflow;

import android.app.Application;

/**
 * The app's Application: builds the one AppContainer that every screen reads.
 */
public class AppFlowApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContainer.init(this);
    }
}
