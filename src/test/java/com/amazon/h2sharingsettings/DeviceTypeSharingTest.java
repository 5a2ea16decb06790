/*
 * Robolectric test of the device-type screen. It checks the description built from user_name, each
 * row's starting check state, that continuing saves and closes, and that reopening shows the save.
 * It also checks that continuing in the EDIT_ADULT flow leaves every row checked, and that for BOB
 * the screen still finishes loading.
 */
package com.amazon.h2sharingsettings;

import static com.amazon.h2sharingsettings.TestHousehold.ALICE;
import static com.amazon.h2sharingsettings.TestHousehold.BOB;
import static com.amazon.h2sharingsettings.TestHousehold.extras;
import static com.amazon.h2sharingsettings.TestHousehold.idle;
import static com.amazon.h2sharingsettings.TestHousehold.open;
import static com.amazon.h2sharingsettings.TestHousehold.rows;
import static com.amazon.h2sharingsettings.TestHousehold.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the devices that show shared content. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTypeSharingTest {
    private static final String ACTION = "com.amazon.h2sharingsettings.SHARE_FOR_DEVICE_TYPES";

    @Before
    public void setUp() {
        TestHousehold.seed();
    }

    /**
     * Reads the check state of the row at the given index, in screen order.
     */
    private static boolean checked(Activity activity, int row) {
        return ((CheckBoxPreference) rows(activity).get(row)).isChecked();
    }

    @Test
    public void doneSavesWhichDevicesShowSharedContent() {
        // The user_name extra fills the description. The first device row starts checked and the
        // second starts unchecked.
        Activity activity = open(ACTION, extras("directedId", ALICE, "user_name", "Bob"));
        assertEquals("Choose the devices on which content that Bob shares appears.",
                ((TextView) activity.findViewById(R.id.desc_text_view)).getText().toString());
        assertEquals("Alice's Tablet", rows(activity).get(0).getTitle().toString());
        assertTrue(checked(activity, 0));
        assertFalse(checked(activity, 1));

        // Tapping both rows flips them, so after the save the first is off and the second is on.
        tap(activity, "Alice's Tablet");
        tap(activity, "Living Room TV");
        activity.findViewById(R.id.btn_continue).performClick();
        idle();
        assertEquals("Your changes have been saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        Activity again = open(ACTION, extras("directedId", ALICE));
        assertFalse(checked(again, 0));
        assertTrue(checked(again, 1));

        // Opened in EDIT_ADULT, the first row shows as checked even though the last save turned it
        // off. Continuing then stores every row as checked.
        Activity edit = open(ACTION, extras("directedId", ALICE, "FlowType", "EDIT_ADULT"));
        assertTrue(checked(edit, 0));
        edit.findViewById(R.id.btn_continue).performClick();
        idle();
        Activity afterEdit = open(ACTION, extras("directedId", ALICE));
        for (int row = 0; row < rows(afterEdit).size(); row++) {
            assertTrue(checked(afterEdit, row));
        }

        // For BOB the test expects the spinner to be gone and the loaded layout to be visible, so
        // a screen with nothing to list still leaves the loading state.
        Activity noDevices = open(ACTION, extras("directedId", BOB));
        assertEquals(View.GONE, noDevices.findViewById(R.id.loading_progress).getVisibility());
        assertEquals(View.VISIBLE, noDevices.findViewById(R.id.loaded_layout).getVisibility());
    }
}
