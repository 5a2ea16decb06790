package com.amazon.h2sharingsettings.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SharingUtils {
    public enum SharingType {
        /**
         * Map keys are these strings from toString, not the enum constants themselves.
         */
        CONTENT("CONTENT"), WALLET("WALLET"), WARM_SEAT("WARM_SEAT");

        private String mSharingStr;

        private SharingType(final String sharingStr) {
            mSharingStr = sharingStr;
        }

        @Override
        public String toString() {
            return mSharingStr;
        }
    }

    private static final String TAG = LogUtils.getTag(SharingUtils.class);

    /**
     * Utility method which given a boolean, prepares the map for the
     * sharing types CONTENT and WALLET with the specified boolean as value
     * @param value
     * @return
     */

    public static Map<String, Boolean> prepareDefaultSharingMap(final boolean value){
        // WARM_SEAT is not included, so a map built here reports WARM_SEAT as disabled.
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put(SharingType.CONTENT.toString(), value);
        map.put(SharingType.WALLET.toString(), value);
        return map;
    }

    /**
     * Utility method which helps the caller to check whether sharing is enabled for the
     * given type. Provide the type and the map, and this returns true if it exists
     * and is set to true in the map else returns false.
     * @param sharingType
     * @param map
     * @return
     */
    public static boolean isSharingEnabledForType(final SharingType sharingType,
            final Map<String, Boolean> map) {
        boolean sharingEnabled = false;
        if (map == null) {
            Log.i(TAG, "map is null, returning false");
        } else {
            // A missing type counts as false. The value is unboxed, so a present entry must hold a
            // non-null Boolean, and sharingType must not be null.
            sharingEnabled = map.containsKey(sharingType.toString())
                && map.get(sharingType.toString());
        }

        return sharingEnabled;
    }

	/**
	 * Holds only WARM_SEAT, so CONTENT and WALLET read as disabled from this map.
	 */
	public static Map<String, Boolean> prepareWarmSeatEnabled(final boolean value) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put(SharingType.WARM_SEAT.toString(), value);
        return map;
	}
}
