package com.google.android.appflow;

import android.graphics.Typeface;

/**
 * Builds the downloadable-fonts provider query for one font family.
 */
public class FontRequestBuilder {

    public interface FontCallback {
        void onFontLoaded(boolean success, Typeface typeface);
    }

    private final String fontFamily;

    public FontRequestBuilder(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String build() {
        return "name=" + fontFamily;
    }
}
