/* Plain stand-in for the sign-in service's attribute store: each account's attributes, such as its PFM. */
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class CustomerAttributeStore {
    private static final String KEY_VALUE = "value";
    private static final CustomerAttributeStore sInstance = new CustomerAttributeStore();
    private static final Map<String, String> sAttributes = new HashMap<>();

    public static CustomerAttributeStore getInstance(Context context) {
        return sInstance;
    }

    /** Puts an attribute of an account in. */
    public static void setAttribute(String directedId, String key, String value) {
        sAttributes.put(directedId + "/" + key, value);
    }

    public Bundle peekAttribute(String directedId, String key) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VALUE, sAttributes.get(directedId + "/" + key));
        return bundle;
    }

    public static String getValueOrAttributeDefault(Bundle bundle) {
        return bundle.getString(KEY_VALUE);
    }
}
