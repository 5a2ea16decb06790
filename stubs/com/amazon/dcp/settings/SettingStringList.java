/* Stand-in for the device settings sync: a named list setting read from SettingsCache. */
package com.amazon.dcp.settings;

import java.util.List;

public class SettingStringList {
    private final String mKey;
    private final List<String> mDefaultValue;

    public SettingStringList(String key, List<String> defaultValue) {
        mKey = key;
        mDefaultValue = defaultValue;
    }

    public List<String> getValue() {
        List<String> value = SettingsCache.sSettings.get(mKey);
        return value != null ? value : mDefaultValue;
    }
}
