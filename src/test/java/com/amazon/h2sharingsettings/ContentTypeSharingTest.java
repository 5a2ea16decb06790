/*
 * Robolectric tests of the content-type screen opened through the SHARE_FOR_CONTENT_TYPES action.
 * Each test seeds the household fixture, opens the screen with extras, clicks its controls and
 * calls idle before checking toasts, dialogs, started intents, metric logs and the stored sharing
 * maps. Saves are checked in two ways: by reading the maps back through savedMaps, and by
 * reopening the screen.
 */
package com.amazon.h2sharingsettings;

import static com.amazon.h2sharingsettings.EnableSharingTest.savedMaps;
import static com.amazon.h2sharingsettings.TestHousehold.ALICE;
import static com.amazon.h2sharingsettings.TestHousehold.extras;
import static com.amazon.h2sharingsettings.TestHousehold.idle;
import static com.amazon.h2sharingsettings.TestHousehold.open;
import static com.amazon.h2sharingsettings.TestHousehold.press;
import static com.amazon.h2sharingsettings.TestHousehold.rows;
import static com.amazon.h2sharingsettings.TestHousehold.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.sharingservice.android.client.core.lib.model.ContentType;
import com.amazon.sharingservice.android.client.core.lib.model.SharingStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 3, 4, 8 and 9: content types, the Collections dialog and the handover prompts. */
@RunWith(RobolectricTestRunner.class)
public class ContentTypeSharingTest {
    private static final String ACTION = "com.amazon.h2sharingsettings.SHARE_FOR_CONTENT_TYPES";

    @Before
    public void setUp() {
        TestHousehold.seed();
    }

    /** Sorted: rows come in the order of the sharing map's keys. */
    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (Preference row : rows(activity)) {
            // Each entry is the row title followed by [x] or [ ] for its check state, for example
            // "Apps (0 items) [ ]". The cast requires every row to be a CheckBoxPreference.
            titles.add(row.getTitle() + (((CheckBoxPreference) row).isChecked() ? " [x]" : " [ ]"));
        }
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void defaultFlowShowsThePfmTypesAndSavesAtOnce() {
        // With only a directed id and no flow type, the screen shows an item count for each type
        // and no row is checked.
        Activity activity = open(ACTION, extras("directedId", ALICE));
        assertEquals("Share Content", activity.getTitle().toString());
        assertEquals("[Apps (0 items) [ ], Books (2 items) [ ], Videos (1 item) [ ]]", titles(activity).toString());

        // Checking Apps and continuing saves at once, with no handover prompt, as the toast and
        // the finishing assertion show.
        tap(activity, "Apps");
        activity.findViewById(R.id.btn_continue).performClick();
        idle();

        assertEquals("Your changes have been saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // get(0) takes the first stored map for ALICE. The tapped Apps is now SHARE, while the
        // untouched Books stays NOT_SHARE.
        assertEquals(SharingStatus.SHARE, savedMaps(ALICE).get(0).getContentSharingMap().get(ContentType.APP));
        assertEquals(SharingStatus.NOT_SHARE, savedMaps(ALICE).get(0).getContentSharingMap().get(ContentType.BOOK));
        // Exactly one metric line is expected, and it counts one newly shared APP.
        List<ShadowLog.LogItem> metrics = ShadowLog.getLogsForTag("Metrics");
        assertEquals(1, metrics.size());
        assertTrue(metrics.get(0).msg.contains("source=ContentTypeShared counters={APP=1.0}"));

        // Reopening reads the stored map back, so Apps now shows as checked.
        assertEquals("[Apps (0 items) [x], Books (2 items) [ ], Videos (1 item) [ ]]",
                titles(open(ACTION, extras("directedId", ALICE))).toString());
    }

    @Test
    public void previouslySharingCredentialsOrNoPfmChangeTheRows() {
        // With isOdac set, the title changes and the rows lose their item counts.
        assertEquals("Choose Content to Share", open(ACTION, extras("directedId", ALICE, "isOdac", true)).getTitle().toString());
        assertEquals("[Apps [ ], Books [ ], Videos [ ]]",
                titles(open(ACTION, extras("directedId", ALICE, "isOdac", true))).toString());

        // Once the PFM attribute for the customer is cleared, the screen shows no rows at all.
        CustomerAttributeStore.setAttribute(ALICE, "PFM", null);
        assertTrue(rows(open(ACTION, extras("directedId", ALICE))).isEmpty());
    }

    @Test
    public void learnMoreOpensCollectionsHelp() {
        Activity activity = open(ACTION, extras("directedId", ALICE));
        activity.findViewById(R.id.collections_learn_more).performClick();
        idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        assertTrue(text.toString().endsWith("Collections Help"));
        // Calling onClick on the first ClickableSpan does what a tap on the link would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);

        // The link opens the settings web view with the help address, and the link text becomes
        // the parent title.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.SETTINGS_WEB_VIEW_ACTIVITY", help.getAction());
        assertEquals("https://example.com/help/collections", help.getStringExtra("webview_url"));
        assertEquals("Collections Help", help.getStringExtra("webview_parent_title"));
    }

    /**
     * Used by the handover tests. It opens the screen, expects the first row to be checked
     * already, continues, checks the prompt's title and message, and accepts. It returns the
     * activity that acceptance started, or null if none was started.
     */
    private static Intent continueThroughHandover(Bundle extras, String title, String message) {
        Activity activity = open(ACTION, extras);
        assertTrue(((CheckBoxPreference) rows(activity).get(0)).isChecked());
        activity.findViewById(R.id.btn_continue).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ownerEditingAdultIsPromptedToHandOverBeforeLogin() {
        // An owner in the EDIT_ADULT flow is sent to authentication for the other adult, with the
        // current user's name, the sharing-auth flag and the flow type.
        Intent next = continueThroughHandover(
                extras("directedId", ALICE, "FlowType", "EDIT_ADULT", "isOwner", true), "Hand Over to Bob",
                "Alice has chosen what to share. Hand the device to Bob, who then signs in to choose too.");
        assertEquals("com.amazon.alta.JOIN_HOUSEHOLD_AUTHENTICATION", next.getAction());
        assertEquals("Alice", next.getStringExtra("current_user_name"));
        assertTrue(next.getBooleanExtra("enable_sharing_auth", false));
        assertEquals("EDIT_ADULT", next.getStringExtra("FlowType"));
    }

    @Test
    public void otherAdultIsPromptedToHandBackAfterLogin() {
        // Without isOwner, accepting hands back to the other adult. EDIT_ADULT goes to user
        // settings with the setup dialog flag. ADD_ADULT restarts the opt-in screen as owner with
        // no directedId.
        Intent edit = continueThroughHandover(extras("directedId", ALICE, "FlowType", "EDIT_ADULT"), "Hand Back to Bob",
                "Alice has chosen what to share. Hand the device back to Bob.");
        assertEquals("com.amazon.alta.USER_SETTINGS", edit.getAction());
        assertEquals(ALICE, edit.getStringExtra("directedId"));
        assertTrue(edit.getBooleanExtra("show_setup_dialog", false));

        Intent add = continueThroughHandover(extras("directedId", ALICE, "FlowType", "ADD_ADULT"), "Hand Back to Bob",
                "Alice has chosen what to share. Hand the device back to Bob, who then chooses what to share with Alice.");
        assertEquals("com.amazon.h2sharingsettings.ENABLE_SHARING", add.getAction());
        assertTrue(add.getBooleanExtra("isOwner", false));
        assertFalse(add.hasExtra("directedId"));
    }
}
