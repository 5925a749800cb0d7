/*
 * Holds the app settings as one parsed JSON object with typed getters. load reads
 * assets/config.json whole and parses it. Any failure, including a missing, empty or malformed
 * file, is logged and gives an empty object, so every getter then returns null. String getters map
 * absent and JSON-null keys to null.
 */
package com.google.android.appflow;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The app's settings, read from assets/config.json. A key that the file lacks reads as null.
 */
public class AppConfig {

    private final JSONObject values;

    public AppConfig(JSONObject values) {
        this.values = values;
    }

    static AppConfig load(Context context, Logger logger) {
        try (InputStream in = context.getAssets().open("config.json")) {
            // The \\A delimiter makes next() return the whole stream as one token. An empty file
            // throws here instead.
            return new AppConfig(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        } catch (Exception e) {
            logger.log("AppConfig", "config.json unreadable: " + e);
            return new AppConfig(new JSONObject());
        }
    }

    private String getString(String key) {
        return values.isNull(key) ? null : values.optString(key);
    }

    public String getTinyUrl() {
        return getString("tinyUrl");
    }

    public List<String> getTags() {
        // Absent or non-array tags give null, but [] gives an empty list.
        JSONArray array = values.optJSONArray("tags");
        if (array == null) {
            return null;
        }
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            tags.add(array.optString(i));
        }
        return tags;
    }

    public String getQuoteUuids() {
        return getString("quoteUuids");
    }

    public String getLikeEnabledSectionTypes() {
        return getString("likeEnabledSectionTypes");
    }

    public String getLogo() {
        return getString("logo");
    }

    public String getBgImageUrl() {
        return getString("bgImageUrl");
    }
}
