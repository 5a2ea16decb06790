/*
 * Runs one screen as a JUnit test and prints what it shows instead of asserting anything. start
 * builds the extras from system properties, opens the activity, answers a pending result request
 * with OK, and walks the window's view tree with print. It then prints the latest dialog the same
 * way if it is still showing.
 */
package com.amazon.h2sharingsettings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, Robolectric: opens the activity for -Daction with the -Dextras
 * (key=value,...; true and false are booleans) on the household of TestHousehold, answers an
 * activity started for a result with OK, as the other app would, and prints what the screen shows.
 * The README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        TestHousehold.seed();
        Bundle extras = new Bundle();
        // Each comma-separated pair is split at its first '=', so "a=b=c" gives key a with value
        // b=c. Pairs without '=' are skipped.
        for (String pair : System.getProperty("extras", "").split(",")) {
            String[] keyValue = pair.split("=", 2);
            // matches needs the whole value to be one of these two exact lowercase words, so
            // isOwner=true becomes a boolean while isOwner=True stays the string "True".
            if (keyValue.length == 2 && keyValue[1].matches("true|false")) {
                extras.putBoolean(keyValue[0], Boolean.parseBoolean(keyValue[1]));
            } else if (keyValue.length == 2) {
                extras.putString(keyValue[0], keyValue[1]);
            }
        }
        Activity activity = TestHousehold.open(System.getProperty("action"), extras);
        // Only one pending request for a result is answered. peek is used so that the request's
        // intent can be passed to receiveResult.
        Intent started = shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                : shadowOf(activity).peekNextStartedActivityForResult().intent;
        if (started != null) {
            System.out.println("Started for a result, answered OK: " + started.getAction());
            shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
            TestHousehold.idle();
        }
        System.out.println("== " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        // Views that are invisible or gone are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // CompoundButton is a Button subclass, so it has to be tested first. Otherwise checkboxes
        // would print in angle brackets without their state.
        if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            System.out.println(indent + (button.isChecked() ? "[x] " : "[ ] ") + button.getText());
        } else if (view instanceof Button) {
            System.out.println(indent + "<" + ((Button) view).getText() + ">");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // Adapter views are printed from their adapter, one level deeper, with a fresh view made
        // for each item. Items scrolled out of view are therefore printed too. The cast requires
        // the adapter to be a ListAdapter.
        if (view instanceof AdapterView) {
            ListAdapter adapter = (ListAdapter) ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                print(adapter.getView(i, null, (ViewGroup) view), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
