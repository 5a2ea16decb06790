/*
 * Maps each intent action to one preference screen and rewrites the launching intent so
 * PreferenceActivity opens that screen alone, without its header list. The rewrite has to happen
 * before super.onCreate, which reads these extras. isValidFragment then admits only the class
 * names held in the map.
 */
package com.amazon.h2sharingsettings;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.h2sharingsettings.fragments.ContentTypeSharingFragment;
import com.amazon.h2sharingsettings.fragments.DeviceTypeSharingFragment;
import com.amazon.h2sharingsettings.fragments.PaymentInfoFragment;
import com.amazon.h2sharingsettings.fragments.SharingSettingFragment;
import com.amazon.h2sharingsettings.utils.Intents;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the screen of the action it was started with, with the intent's extras as the screen's
 * arguments.
 */
public class SharingSettingsActivity extends BasePreferenceActivity {

    /**
     * Action to fragment class name. An action that is missing from the map leaves the intent
     * untouched, so no screen is forced.
     */
    private static final Map<String, String> FRAGMENTS = new HashMap<String, String>();

    static {
        FRAGMENTS.put(Intents.ENABLE_SHARING_INTENT, SharingSettingFragment.class.getName());
        FRAGMENTS.put(Intents.CONTENT_TYPE_SHARING_INTENT, ContentTypeSharingFragment.class.getName());
        FRAGMENTS.put(Intents.DEVICE_TYPE_SHARING_INTENT, DeviceTypeSharingFragment.class.getName());
        FRAGMENTS.put(Intents.PAYMENT_INFORMATION_INTENT, PaymentInfoFragment.class.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String fragment = FRAGMENTS.get(intent.getAction());
        if (fragment != null) {
            // The caller's extras become the screen's arguments. This is null when the intent
            // carried no extras.
            Bundle arguments = intent.getExtras();
            intent.putExtra(EXTRA_SHOW_FRAGMENT, fragment);
            intent.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, arguments);
            intent.putExtra(EXTRA_NO_HEADERS, true);
        }
        // Called last because PreferenceActivity reads EXTRA_SHOW_FRAGMENT and EXTRA_NO_HEADERS
        // from the intent during its own onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only class names present as map values may be instantiated from an intent, and any other
        // name is refused.
        return FRAGMENTS.containsValue(fragmentName);
    }
}
