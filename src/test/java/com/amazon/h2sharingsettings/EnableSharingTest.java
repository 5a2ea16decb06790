/*
 * Robolectric tests of the opt-in screen opened by ENABLE_SHARING and of what the two adults'
 * answers store. The tests drive the screen through choose and then read results back two ways.
 * agreement reads the household manager's private static agreement map by reflection, and
 * savedMaps asks the sharing service for a contributor's maps. savedMaps is package-visible
 * because ContentTypeSharingTest imports it.
 */
package com.amazon.h2sharingsettings;

import static com.amazon.h2sharingsettings.TestHousehold.ALICE;
import static com.amazon.h2sharingsettings.TestHousehold.BOB;
import static com.amazon.h2sharingsettings.TestHousehold.extras;
import static com.amazon.h2sharingsettings.TestHousehold.idle;
import static com.amazon.h2sharingsettings.TestHousehold.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amazon.alta.h2contracts.api.H2HouseholdManager;
import com.amazon.sharingservice.android.client.api.SharingManager;
import com.amazon.sharingservice.android.client.callback.GetSharingMapsCallback;
import com.amazon.sharingservice.android.client.core.lib.aidl.response.GetSharingMapsResponse;
import com.amazon.sharingservice.android.client.core.lib.model.ContentType;
import com.amazon.sharingservice.android.client.core.lib.model.SharingMap;
import com.amazon.sharingservice.android.client.core.lib.model.SharingStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 1 and 2: opting in and out, and what the two adults' choices save. */
@RunWith(RobolectricTestRunner.class)
public class EnableSharingTest {

    @Before
    public void setUp() {
        TestHousehold.seed();
    }

    /**
     * Opens the screen, clicks the radio option with the given view id, continues and idles. It
     * returns the next started activity, or null when none was started.
     */
    private static Intent choose(Bundle extras, int option) {
        Activity activity = open("com.amazon.h2sharingsettings.ENABLE_SHARING", extras);
        activity.findViewById(option).performClick();
        activity.findViewById(R.id.button_continue).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstAdultSeesBothNamesAndPassesItselfOnAsAuthenticated() {
        // With ADD_ADULT and no directedId, the screen speaks for the current user and names the
        // other adult. Continuing without picking an option leads to content types, with the
        // current user as both the authenticated and the edited account.
        Activity activity = open("com.amazon.h2sharingsettings.ENABLE_SHARING", extras("FlowType", "ADD_ADULT"));

        assertEquals("Settings for Alice", ((TextView) activity.findViewById(R.id.contributor)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.enable_sharing_text)).getText().toString().contains("with Bob?"));
        assertEquals("Yes, share with Bob", ((TextView) activity.findViewById(R.id.accept_sharing)).getText().toString());

        activity.findViewById(R.id.button_continue).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.amazon.h2sharingsettings.SHARE_FOR_CONTENT_TYPES", next.getAction());
        assertEquals(ALICE, next.getStringExtra("authenticatedDirectedId"));
        assertEquals(ALICE, next.getStringExtra("directedId"));
        assertEquals("ADD_ADULT", next.getStringExtra("FlowType"));

        // An authenticatedDirectedId that is passed in is handed on to the next screen unchanged.
        Intent again = choose(extras("authenticatedDirectedId", ALICE), R.id.accept_sharing);
        assertEquals(ALICE, again.getStringExtra("authenticatedDirectedId"));
    }

    @Test
    public void choicesAreKeptUntilBothAdultsAgreedThenSaved() {
        // The owner's pass accepts and then saves content types. Nothing is stored yet, the
        // agreement map stays empty, and the screen returns to household settings.
        Intent aliceNext = choose(extras("FlowType", "ADD_ADULT", "isOwner", true), R.id.accept_sharing);
        Activity aliceTypes = open(aliceNext.getAction(), aliceNext.getExtras());
        aliceTypes.findViewById(R.id.btn_continue).performClick();
        idle();
        assertEquals("com.amazon.alta.HOUSEHOLD_SETTINGS", shadowOf(aliceTypes).getNextStartedActivity().getAction());
        assertTrue(savedMaps(ALICE).isEmpty());
        assertTrue(agreement().isEmpty());

        // The second adult's pass carries the first adult as authenticatedDirectedId. It then
        // edits BOB and drops the authenticated id.
        Intent bobNext = choose(extras("FlowType", "ADD_ADULT", "directedId", BOB, "authenticatedDirectedId", ALICE),
                R.id.accept_sharing);
        assertEquals(BOB, bobNext.getStringExtra("directedId"));
        assertNull(bobNext.getStringExtra("authenticatedDirectedId"));
        Activity bobTypes = open(bobNext.getAction(), bobNext.getExtras());
        bobTypes.findViewById(R.id.btn_continue).performClick();
        idle();

        // After the second acceptance, both agreement keys are true and each adult's first map
        // names the other adult as receiver, with Books shared.
        assertEquals(Boolean.TRUE, agreement().get("CONTENT"));
        assertEquals(Boolean.TRUE, agreement().get("WALLET"));
        assertEquals(BOB, savedMaps(ALICE).get(0).getReceiverId());
        assertEquals(SharingStatus.SHARE, savedMaps(ALICE).get(0).getContentSharingMap().get(ContentType.BOOK));
        assertEquals(ALICE, savedMaps(BOB).get(0).getReceiverId());
    }

    @Test
    public void optingOutClearsAgreementAndGoesBackByFlow() {
        // Rejecting stores false for both agreement keys. In ADD_ADULT it returns to household
        // settings with exactly the CLEAR_TOP flag and finishes.
        Activity activity = open("com.amazon.h2sharingsettings.ENABLE_SHARING", extras("FlowType", "ADD_ADULT"));
        activity.findViewById(R.id.reject_sharing).performClick();
        activity.findViewById(R.id.button_continue).performClick();
        idle();
        assertEquals(Boolean.FALSE, agreement().get("CONTENT"));
        assertEquals(Boolean.FALSE, agreement().get("WALLET"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.amazon.alta.HOUSEHOLD_SETTINGS", next.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(activity.isFinishing());

        // In EDIT_ADULT, a non-owner who rejects goes back to user settings, while an owner starts
        // nothing.
        assertEquals("com.amazon.alta.USER_SETTINGS",
                choose(extras("FlowType", "EDIT_ADULT"), R.id.reject_sharing).getAction());
        assertNull(choose(extras("FlowType", "EDIT_ADULT", "isOwner", true), R.id.reject_sharing));

        // With no option checked, continuing must leave the latest dialog not showing. That latest
        // dialog is expected to exist, or the call below fails.
        Activity none = open("com.amazon.h2sharingsettings.ENABLE_SHARING", null);
        ((RadioGroup) none.findViewById(R.id.account_type_radio_group)).clearCheck();
        none.findViewById(R.id.button_continue).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Boolean> agreement() {
        try {
            // The string must match the private static field's name in H2HouseholdManager. If it
            // does not, the lookup fails and is rethrown as IllegalStateException.
            Field status = H2HouseholdManager.class.getDeclaredField("sAgreementStatus");
            status.setAccessible(true);
            // get(null) reads the static field. The unchecked cast requires it to be a Map<String,
            // Boolean>.
            return (Map<String, Boolean>) status.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The maps that the sharing service holds for a contributor. */
    static List<SharingMap> savedMaps(String contributor) {
        List<SharingMap> maps = new ArrayList<>();
        // The callback fills the list, and idle is called so the callback can run before the list
        // is returned. A timeout adds nothing, which leaves the list empty.
        new SharingManager(RuntimeEnvironment.getApplication()).getSharingMaps(contributor, new GetSharingMapsCallback() {
            @Override
            public void onResult(GetSharingMapsResponse response) {
                maps.addAll(response.getSharingMaps());
            }

            @Override
            public void onTimeOut() {
            }
        });
        idle();
        return maps;
    }
}
