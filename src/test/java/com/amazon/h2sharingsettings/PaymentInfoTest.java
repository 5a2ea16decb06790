/*
 * Robolectric tests of the payment screen opened by PAYMENT_INFO. The screen first starts
 * authentication for a result, and authenticated answers that request with a chosen result code
 * before anything else is checked. The tests then read row titles to check per-adult grouping and
 * ordering. They also cover the up target, header navigation, and adding another adult's card to
 * the current user's wallet through a confirm dialog.
 */
package com.amazon.h2sharingsettings;

import static com.amazon.h2sharingsettings.TestHousehold.ALICE;
import static com.amazon.h2sharingsettings.TestHousehold.BOB;
import static com.amazon.h2sharingsettings.TestHousehold.HOUSEHOLD;
import static com.amazon.h2sharingsettings.TestHousehold.idle;
import static com.amazon.h2sharingsettings.TestHousehold.open;
import static com.amazon.h2sharingsettings.TestHousehold.press;
import static com.amazon.h2sharingsettings.TestHousehold.rows;
import static com.amazon.h2sharingsettings.TestHousehold.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.widget.TextView;

import com.amazon.alta.h2contracts.api.H2HouseholdManager;
import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.alta.h2shared.models.HouseholdRole;
import com.amazon.sharingservice.android.client.api.SharingManager;
import com.amazon.sharingservice.android.client.core.lib.model.PaymentInstrument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 6 and 7: each adult's cards, and adding another adult's card to one's wallet. */
@RunWith(RobolectricTestRunner.class)
public class PaymentInfoTest {
    private static final String ACTION = "com.amazon.h2sharingsettings.PAYMENT_INFO";

    @Before
    public void setUp() {
        TestHousehold.seed();
    }

    private static Activity authenticated(int result) {
        Activity activity = open(ACTION, null);
        // peekNextStartedActivityForResult leaves the request queued, and its intent is needed to
        // route the result back to this activity.
        Intent authentication = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("com.amazon.alta.JOIN_HOUSEHOLD_AUTHENTICATION", authentication.getAction());
        assertEquals(ALICE, authentication.getStringExtra("currentUserDirectedId"));
        // Delivers the result as if the authentication screen had returned, then idles so the
        // screen can react to it.
        shadowOf(activity).receiveResult(authentication, result, null);
        idle();
        return activity;
    }

    /**
     * Row titles in screen order, left unsorted because the order is part of what is tested.
     */
    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (Preference row : rows(activity)) {
            titles.add(row.getTitle().toString());
        }
        return titles;
    }

    @Test
    public void listsEachAdultsCardsCurrentUserFirstOnceAuthenticated() {
        // The household is listed with the current user second, yet the expected rows put that
        // user's cards first and then the other adults in household order. The third adult has no
        // cards and gets a single placeholder row.
        H2HouseholdManager.setHousehold(HOUSEHOLD, Arrays.asList(new AmazonUser(BOB, "Bob", HouseholdRole.ADULT),
                new AmazonUser(ALICE, "Alice", HouseholdRole.ADULT), new AmazonUser("amzn1.account.dave", "Dave", HouseholdRole.ADULT)));
        // These cards are added to the fixture's own cards. A card with empty month and year
        // strings is listed with no expiry, as in "Amex ending in 3333".
        SharingManager.putPaymentInstrument(HOUSEHOLD, new PaymentInstrument(BOB, "Amex", "3333", "", ""));
        SharingManager.putPaymentInstrument(HOUSEHOLD, new PaymentInstrument(ALICE, "Visa", "4444", "01", "2030"));
        Activity activity = authenticated(Activity.RESULT_OK);
        assertEquals("Payment Methods", activity.getTitle().toString());
        assertEquals("[Alice's payment methods, Visa ending in 1111, expires 04/2029, Visa ending in 4444, expires 01/2030,"
                + " Bob's payment methods, Mastercard ending in 2222, expires 11/2028, Amex ending in 3333,"
                + " Dave's payment methods, No payment methods]", titles(activity).toString());
    }

    @Test
    public void cancelledAuthenticationClosesTheScreen() {
        // A cancelled authentication result is expected to finish the screen.
        assertTrue(authenticated(Activity.RESULT_CANCELED).isFinishing());
    }

    @Test
    public void headerNavigationGoesBackAndUpLeadsToHouseholdSettings() {
        Activity activity = authenticated(Activity.RESULT_OK);
        // The up target is household settings. The home item reaches the header navigation
        // listener, and the test expects that to finish the screen.
        assertEquals("com.amazon.alta.HOUSEHOLD_SETTINGS", activity.getParentActivityIntent().getAction());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherAdultsCardIsAddedOnceToTheCurrentUsersWallet() {
        Activity activity = authenticated(Activity.RESULT_OK);
        // Tapping the other adult's Mastercard row and confirming adds a copy under the current
        // user, while the original stays under the other adult.
        tap(activity, "Mastercard");
        assertEquals("Add Payment Method", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("The payment method was added to your wallet.", ShadowToast.getTextOfLatestToast());
        assertEquals("[Alice's payment methods, Visa ending in 1111, expires 04/2029, Mastercard ending in 2222, expires 11/2028,"
                + " Bob's payment methods, Mastercard ending in 2222, expires 11/2028]", titles(activity).toString());

        // Confirming the same card a second time shows the Already Added dialog instead of storing
        // a second copy.
        tap(activity, "Mastercard");
        press(DialogInterface.BUTTON_POSITIVE);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Already Added", shadowOf(dialog).getTitle().toString());
        assertEquals("This payment method is already in your wallet.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
