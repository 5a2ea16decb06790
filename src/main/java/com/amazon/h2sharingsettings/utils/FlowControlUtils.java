package com.amazon.h2sharingsettings.utils;

import android.os.Bundle;
import android.util.Log;

import java.util.List;

/**
 * Utility class which is needed for flow control
 *
 */
public class FlowControlUtils {
	/**
	 * Tag is the bare class name, without the LogUtils prefix used by the other classes in this
	 * package.
	 */
	private static final String TAG = FlowControlUtils.class.getSimpleName();

	//Common keys
	public static final String KEY_FLOW_TYPE = "FlowType";

	public static final String KEY_IS_OWNER = "isOwner";
	public static final String KEY_IS_ODAC = "isOdac";
	public static final String KEY_CURRENT_USER_DIRECTED_ID = "currentUserDirectedId";
	public static final String KEY_DIRECTED_ID = "directedId";
	public static final String KEY_AUTHENTICATED_DIRECTED_ID = "authenticatedDirectedId";

	/** This enum has the various possible flow types. */
	public enum FlowType {
		/** Flow for adding an adult user. */
		ADD_ADULT, 
		/** Flow for editing an adult user. */
		EDIT_ADULT, 
		/**Flow type to be set when a flow is not known */
		DEFAULT;
	}

	/**
	 * Given a bundle extras a list of keys, it retains all the keys which are 
	 * present in the list 'extrasToBePassedOn' in the 'output' bundle. All
	 * other keys are removed. If some keys are not found in the bundle, they
	 * will be ignored.
	 * 
	 * @param bundle
	 * @param extrasToBePassedOn
	 * @param output
	 */
	public static void populateWithRequiredExtras(final Bundle bundle, 
			Bundle output, List<String> extrasToBePassedOn) {

		// A null input or key list leaves the output bundle unchanged.
		if(bundle == null || extrasToBePassedOn==null) {
			Log.i(TAG,"Input or extrasToBePassedOn is null. Returning");
		} else if(output==null) {
			Log.e(TAG,"Output bundle should not be null. Fix this");
		} else {
			// Keys are removed from a copy, so the caller's bundle is never altered, and the loop
			// over the original's keys is not disturbed by removal.
			Bundle toBeCopied = new Bundle(bundle);
			for(String key : bundle.keySet()) {
				if(extrasToBePassedOn.contains(key)) {
					Log.i(TAG,"Passing extra key: "+key);
				} else {
					toBeCopied.remove(key);
				}
			}
			// Merges into the output bundle. Keys already there stay, and a same-named key is
			// overwritten.
			output.putAll(toBeCopied);
		}
	}

	/**
	 * Reads the flow type from the bundle. If the bundle is null or the flow
	 * type is not found in it, then returns DEFAULT.
	 * 
	 * @param extras bundle containing the required flow type
	 * @return The flow type corresponding to the bundle, DEFAULT if not found
	 */
	public static FlowType getFlowType(Bundle extras) {
		FlowType type = null;
		if(extras == null) {
			type = FlowType.DEFAULT;
		} else {
			String flowVal = extras
					.getString(KEY_FLOW_TYPE, FlowType.DEFAULT.name());
			// An absent key, or one holding null, gives DEFAULT. Any other string must exactly
			// match a constant name (case-sensitive) or valueOf throws IllegalArgumentException.
			type = FlowType.valueOf(flowVal);
		}
		return type;
	}
}
