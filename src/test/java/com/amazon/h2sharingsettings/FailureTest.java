/*
 * Robolectric tests of how the screens react to a failed call. One test removes the active network
 * and expects the no-Wi-Fi dialog, whose negative button closes the screen. The other test expects
 * a generic failure toast and a finishing screen in two cases: when no directedId is passed, and
 * when a screen's onTimeOut is called directly.
 */
package com.amazon.h2sharingsettings;

import static com.amazon.h2sharingsettings.TestHousehold.ALICE;
import static com.amazon.h2sharingsettings.TestHousehold.extras;
import static com.amazon.h2sharingsettings.TestHousehold.open;
import static com.amazon.h2sharingsettings.TestHousehold.press;
import static com.amazon.h2sharingsettings.TestHousehold.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import amazon.dialog.AmazonNoWifiDialog;

import com.amazon.h2sharingsettings.fragments.SharingFlowBaseFragment;
import com.amazon.h2sharingsettings.fragments.SharingFlowPreferenceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 10: a failed call shows the no-Wi-Fi dialog for want of network, else a toast, and closes. */
@RunWith(RobolectricTestRunner.class)
public class FailureTest {
    private static final String ENABLE = "com.amazon.h2sharingsettings.ENABLE_SHARING";
    private static final String DEVICES = "com.amazon.h2sharingsettings.SHARE_FOR_DEVICE_TYPES";

    @Before
    public void setUp() {
        TestHousehold.seed();
    }

    /**
     * The screen must stay open while the dialog shows and finish only after the negative button
     * is pressed.
     */
    private static void assertNoWifiDialogCloses(Activity activity) {
        assertTrue(ShadowDialog.getLatestDialog() instanceof AmazonNoWifiDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkEachScreenShowsTheNoWifiDialog() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity check fails for both screens opened after
        // this line.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNoWifiDialogCloses(open(ENABLE, null));
        assertNoWifiDialogCloses(open(DEVICES, extras("directedId", ALICE)));
    }

    @Test
    public void otherErrorsAndTimeOutsShowAFailureToastAndClose() {
        // Opening the device screen without a directedId is expected to end in the failure toast.
        Activity noCustomer = open(DEVICES, null);
        assertEquals("Something went wrong. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertTrue(noCustomer.isFinishing());

        // Resetting makes the next assertion see this screen's toast rather than a toast left from
        // the previous case.
        ShadowToast.reset();
        Activity enable = open(ENABLE, null);
        ((SharingFlowBaseFragment) screen(enable)).onTimeOut();
        assertEquals("Something went wrong. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertTrue(enable.isFinishing());

        ShadowToast.reset();
        Activity devices = open(DEVICES, extras("directedId", ALICE));
        ((SharingFlowPreferenceFragment) screen(devices)).onTimeOut();
        assertEquals("Something went wrong. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertTrue(devices.isFinishing());
    }
}
