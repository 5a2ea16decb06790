/*
 * A DialogFragment base class that tracks whether it is in the background, so that closing it does
 * not commit a dismissal once it is paused or stopped. It also adds selected flow extras, taken
 * from its own arguments, to every activity it starts. onStart clears the background flag, and
 * onPause or onStop set it. closeFragment reads that flag.
 */
package com.amazon.h2sharingsettings.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.h2sharingsettings.utils.FlowControlUtils;
import com.amazon.h2sharingsettings.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseDialogFragment extends DialogFragment {

    protected final String TAG = LogUtils.getTag(this.getClass());

    // True while the fragment is paused or stopped.
    private boolean mIsBackground;

    @Override
    public void onStart() {
        super.onStart();
        mIsBackground = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsBackground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsBackground = true;
    }

    /**
     * First hides the dialog window directly, which works in any state. The fragment-level
     * dismiss() runs only while the fragment is added, not being removed and in the foreground,
     * because it commits a fragment transaction that is not allowed after the state is saved.
     */
    protected void closeFragment() {

        if (getDialog() != null) {
            getDialog().dismiss();
        }

        if (!isAdded() || isRemoving() || mIsBackground) {
            Log.e(TAG, "Fragment might not be added or is removing or in background");
            return;
        }
        dismiss();
    }

    /**
     * Copies the keys from getExtrasToBePassedOn out of this fragment's arguments into a fresh
     * bundle, then merges them into the intent. A copied key replaces an extra of the same name
     * that the caller already put on the intent.
     */
    @Override
    public void startActivity(Intent intent) {

        Bundle startArgs = new Bundle();
        FlowControlUtils.populateWithRequiredExtras(getArguments(), startArgs, getExtrasToBePassedOn());
        intent.putExtras(startArgs);

        Log.i(TAG, "Starting activity: " + intent.getAction());
        super.startActivity(intent);
    }

    public FlowControlUtils.FlowType getFlowType() {
        return FlowControlUtils.getFlowType(getArguments());
    }

    /**
     * Subclasses can override this to forward more or fewer argument keys. The list is rebuilt on
     * every call, so the caller can change it freely.
     */
    protected List<String> getExtrasToBePassedOn() {
        List<String> extrasToBePassedOn = new ArrayList<String>();
        extrasToBePassedOn.add(FlowControlUtils.KEY_DIRECTED_ID);
        extrasToBePassedOn.add(FlowControlUtils.KEY_FLOW_TYPE);
        extrasToBePassedOn.add(FlowControlUtils.KEY_IS_ODAC);
        extrasToBePassedOn.add(FlowControlUtils.KEY_AUTHENTICATED_DIRECTED_ID);
        extrasToBePassedOn.add(FlowControlUtils.KEY_CURRENT_USER_DIRECTED_ID);
        return extrasToBePassedOn;
    }
}
