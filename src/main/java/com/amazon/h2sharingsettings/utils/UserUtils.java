/*
 * Static helpers that find users by directed id in a collection, return the active account's id,
 * and read that account's "PFM" customer attribute. getActiveUserDirectedId reuses one account
 * manager kept in a static field, while getUserPFM first sets up and waits on the settings cache,
 * then peeks the attribute through a new account manager.
 */
package com.amazon.h2sharingsettings.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.dcp.settings.SettingsCache;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.util.Collection;
import java.util.Iterator;

/**
 * Static utility methods used for user information
 *
 */
public class UserUtils {

    private static final String TAG = LogUtils.getTag(UserUtils.class);

    /**
     * Created on the first getActiveUserDirectedId call and reused after that, so later calls
     * ignore the context they pass.
     */
    private static MAPAccountManager mMapAccountManager;

    /**
     *
     * @param user
     * @return The name of the user, or null if the user is null
     */
    public static String getUserName(final AmazonUser user) {
	    return user == null ? null : user.getName();
    }

    /**
     * Gets the directed id of the active account.
     * @param context
     * @return
     */
    public static String getActiveUserDirectedId(final Context context) {
        if(mMapAccountManager == null) {
            mMapAccountManager = new MAPAccountManager(context);
        }
        return mMapAccountManager.getAccount();
    }

	/**
	 * Returns the first user whose directed id equals directedId, or null when none matches or the
	 * collection is null.
	 */
	public static AmazonUser getUser(final Collection<AmazonUser> users, final String directedId) {
		if (users != null) {
			for (AmazonUser amazonUser : users) {
				if (amazonUser.getDirectedId().equals(directedId)) {
					return amazonUser;
				}
			}
		} else {
            Log.e(TAG, "users list is null");
        }

		return null;
	}

	/**
	 * Returns the first user, in iteration order, whose directed id differs from the authenticated
	 * one. With two adults this is the other adult. It returns null if every user matches or if
	 * either argument is null.
	 */
	public static AmazonUser getOtherAdultUser(final Collection<AmazonUser> users, final String authenticatedDirectedId) {

		AmazonUser otherAdultUser = null;

		if (users == null) {
			Log.e(TAG, "Users are null");
		} else if (authenticatedDirectedId == null) {
			Log.e(TAG, "Directed id is null");
        } else {
			for (AmazonUser adultUser : users) {
				if (!authenticatedDirectedId.equals(adultUser.getDirectedId())) {
					otherAdultUser = adultUser;
					break;
				}
			}
		}

		return otherAdultUser;
	}
	
	public static String getUserPFM(final Context context) {

        String pfmString = null;
        // The settings cache is set up and its initial sync awaited before the attribute is read.
        setContextAndSync(context);
        final Bundle b = peekAttribute(context);
        if(b!=null) {
        	pfmString = CustomerAttributeStore.getValueOrAttributeDefault(b);
        }
		return pfmString;
    }
	public static void setContextAndSync(final Context context) {            
            SettingsCache.setContext(context);
            SettingsCache.waitForInitialSync();
    }

	private static Bundle peekAttribute(final Context context) { 
            final CustomerAttributeStore customerAttStore = CustomerAttributeStore.getInstance(context);

            final MAPAccountManager mapAccountManager = new MAPAccountManager(context);
            String directedId = mapAccountManager.getAccount();

            return customerAttStore.peekAttribute(directedId, "PFM");
    }
}
