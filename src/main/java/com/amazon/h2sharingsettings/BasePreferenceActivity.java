/*
 * Lets a hosted screen override two parts of navigation: the intent that up navigation resolves
 * to, and a listener that takes over the action bar's home button. Both are plain fields set after
 * creation. Until a field is set, its behaviour falls back to the PreferenceActivity default.
 */
package com.amazon.h2sharingsettings;

import amazon.widget.HeaderActionBar;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

/**
 * Base for the activities that host the sharing screens. The screens set the intent that up
 * navigation returns, and the listener that the header's navigation calls.
 */
public class BasePreferenceActivity extends PreferenceActivity {

    private Intent mParentActivityIntent;
    private HeaderActionBar.OnHeaderActionBarClickListener mHeaderNavigationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActionBar can return null, for example under a theme without an action bar, so the up
        // arrow is enabled only when a bar exists.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setParentActivityIntent(Intent parentActivityIntent) {
        mParentActivityIntent = parentActivityIntent;
    }

    @Override
    public Intent getParentActivityIntent() {
        // A null field means no override, so the parent declared for the activity in the manifest
        // is used.
        return mParentActivityIntent != null ? mParentActivityIntent : super.getParentActivityIntent();
    }

    public void setHeaderNavigationListener(HeaderActionBar.OnHeaderActionBarClickListener headerNavigationListener) {
        mHeaderNavigationListener = headerNavigationListener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item is passed to the listener as a BACK navigation click and consumed.
        // With no listener set, the superclass handles it.
        if (item.getItemId() == android.R.id.home && mHeaderNavigationListener != null) {
            mHeaderNavigationListener.onNavigationClick(HeaderActionBar.NavigationSetting.BACK);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
