/*
 * A PreferenceFragment base class whose helpers act on the host activity. They forward the parent
 * intent and the header navigation listener only when the host is a BasePreferenceActivity.
 * Otherwise they log an error and change nothing.
 */
package com.amazon.h2sharingsettings.fragments;

import amazon.widget.HeaderActionBar;

import android.content.Intent;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.amazon.h2sharingsettings.BasePreferenceActivity;
import com.amazon.h2sharingsettings.utils.LogUtils;

public class BasePreferenceFragment extends PreferenceFragment {

    protected final String TAG = LogUtils.getTag(getClass().getSimpleName());

    /**
     * Finishes the whole host activity, not just this fragment, so any other fragments in it close
     * too.
     */
    protected void closeFragment() {
        getActivity().finish();
    }

    /**
     * When the host is not a BasePreferenceActivity, the intent is dropped and only an error is
     * logged.
     */
    protected void setParentIntent(Intent parentIntent) {
        if (getActivity() instanceof BasePreferenceActivity) {
            BasePreferenceActivity activity = (BasePreferenceActivity) getActivity();
            activity.setParentActivityIntent(parentIntent);
        } else {
            Log.e(TAG, "Activity is not an instance of BasePreferenceActivity. Hence returning null");
        }
    }

    protected void setHeaderNavigationListener(HeaderActionBar.OnHeaderActionBarClickListener headerNavigationListener) {
        if (getActivity() instanceof BasePreferenceActivity) {
            BasePreferenceActivity activity = (BasePreferenceActivity) getActivity();
            activity.setHeaderNavigationListener(headerNavigationListener);
        } else {
            Log.e(TAG, "Activity is not an instance of BasePreferenceActivity. Hence returning null");
        }
    }
}
