/*
 * Holds string constants shared across the app: dotted action names under several package
 * prefixes, and short keys such as "user_name" for values carried in extras. The class has no
 * state or behavior, so callers use these constants instead of repeating the literals, and any
 * changed value must still match the component that declares or reads it.
 */
package com.amazon.h2sharingsettings.utils;

public class Intents {
	
    public static final String JOIN_HOUSEHOLD_AUTHENTICATION_FRAGMENT = "com.amazon.alta.JOIN_HOUSEHOLD_AUTHENTICATION";
    public static final String JOIN_HOUSEHOLD_INTENT = "com.amazon.alta.JOIN_HOUSEHOLD";
    public static final String IMPORT_CHILDREN_INTENT = "com.amazon.h2settingsfortablet.IMPORT_CHILD_AFTER_MERGE";
    public static final String ENABLE_SHARING_INTENT = "com.amazon.h2sharingsettings.ENABLE_SHARING";
    public static final String PAYMENT_INFORMATION_INTENT = "com.amazon.h2sharingsettings.PAYMENT_INFO";
    public static final String CONTENT_TYPE_SHARING_INTENT = "com.amazon.h2sharingsettings.SHARE_FOR_CONTENT_TYPES";
    public static final String DEVICE_TYPE_SHARING_INTENT = "com.amazon.h2sharingsettings.SHARE_FOR_DEVICE_TYPES";
    public static final String HANDOVER_PROMPT_BEFORE_LOGIN = "com.amazon.h2settingsfortablet.HANDOVER_PROMPT";
    public static final String HANDOVER_PROMPT_AFTER_LOGIN = "com.amazon.h2settingsfortablet.HANDOVER_PROMPT_AFTER_LOGIN";
    public static final String HOUSEHOLD_SETTINGS_INTENT = "com.amazon.alta.HOUSEHOLD_SETTINGS";
    public static final String HOUSEHOLD_USER_SETTINGS_INTENT = "com.amazon.alta.USER_SETTINGS";
    /**
     * From here, most values are short keys for extras rather than dotted action names.
     */
    public static final String EXTRA_IMPORTED_CHILD_LIST = "imported_child_ids";
    public static final String EXTRA_SHOW_SETUP_DIALOG = "show_setup_dialog";
    public static final String EXTRA_ENABLE_SHARING_AUTH = "enable_sharing_auth";
    /**
     * Unlike its neighbours, this value is a platform settings action name, not an extra key.
     */
    public static final String COLLECTIONS_HELP_INTENT = "android.settings.SETTINGS_WEB_VIEW_ACTIVITY";
    public static final String KEY_USER_NAME = "user_name";



}
