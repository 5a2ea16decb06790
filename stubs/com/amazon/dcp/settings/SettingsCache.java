/* Stand-in for the device settings sync: named settings held in memory, already in sync. */
package com.amazon.dcp.settings;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsCache {
    static final Map<String, List<String>> sSettings = new HashMap<>();

    /** Puts a named list setting in. */
    public static void setSetting(String key, List<String> value) {
        sSettings.put(key, value);
    }

    public static void setContext(Context context) {
    }

    public static void waitForInitialSync() {
    }
}
