/*
 * Launcher screen: drops the title bar, shows the main layout, paints its container and asks
 * before exiting on back.
 */
package com.google.android.appflow;

import android.os.Bundle;

import com.techzit.zebraprintwallpapers.R;

/**
 * The launcher screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppFlowModule appFlowModule = AppContainer.getInstance().getAppFlowModule();
        // Comes before super.onCreate and setContentView, because window features must be
        // requested before content is set.
        appFlowModule.hideTitleBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appFlowModule.applyBackground(findViewById(R.id.container), this);
    }

    @Override
    public void onBackPressed() {
        AppContainer.getInstance().getAppFlowModule().confirmExit(this);
    }
}
