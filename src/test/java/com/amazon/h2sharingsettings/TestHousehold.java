/*
 * Fills the static stores of H2HouseholdManager, MAPAccountManager, CustomerAttributeStore,
 * SettingsCache and SharingManager with one fixed household, then starts SharingSettingsActivity
 * under Robolectric and drives its preference screens and dialogs the way a user would. seed()
 * clears those stores through reflection before refilling them, so each test starts from the same
 * data whatever earlier tests left behind. SharingManager posts its answers to the main looper, so
 * opening the activity, tapping a row and pressing a button each end by idling that looper; only
 * then have the callbacks run and the screen shows their results. Rows are found by walking the
 * first fragment's preference tree depth first.
 */
package com.amazon.h2sharingsettings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import com.amazon.alta.h2contracts.api.H2HouseholdManager;
import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.alta.h2shared.models.HouseholdRole;
import com.amazon.dcp.settings.SettingsCache;
import com.amazon.h2sharingsettings.sharingmanager.ContentSharingManager;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.sharingservice.android.client.api.SharingManager;
import com.amazon.sharingservice.android.client.core.lib.model.ContentType;
import com.amazon.sharingservice.android.client.core.lib.model.Device;
import com.amazon.sharingservice.android.client.core.lib.model.PaymentInstrument;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The small household that the tests and the start command put into the stand-ins: two adults
 * (Alice, signed in, and Bob) and a child, Alice's PFM and its content types, her devices and
 * library, and a card of each adult.
 */
public final class TestHousehold {
    /**
     * Household id under which the members and both cards are stored; with the network up,
     * H2HouseholdManager.getUsers answers HOUSEHOLD_NOT_FOUND for any other non-null id.
     */
    public static final String HOUSEHOLD = "household-1";
    /**
     * The signed-in account, and the key for the PFM attribute, the devices, the library counts
     * and the first card.
     */
    public static final String ALICE = "amzn1.account.alice";
    /**
     * The second adult owns the second card but has no devices or library items, so
     * getContentCountsForCustomer(BOB) answers NOT_FOUND while getDevicesForCustomer(BOB) succeeds
     * with an empty list.
     */
    public static final String BOB = "amzn1.account.bob";

    public static void seed() {
        // Must come first: setHousehold and setSetting replace their data, but putDevice,
        // putLibraryItem and putPaymentInstrument only add, so seeding twice without it would list
        // each device and card twice and double every count.
        reset();
        // Of the three members only the two ADULT ones come back from getUsers with the ADULT
        // role, in this order.
        H2HouseholdManager.setHousehold(HOUSEHOLD, Arrays.asList(
                new AmazonUser(ALICE, "Alice", HouseholdRole.ADULT),
                new AmazonUser(BOB, "Bob", HouseholdRole.ADULT),
                new AmazonUser("amzn1.account.carol", "Carol", HouseholdRole.CHILD)));
        MAPAccountManager.setAccount(ALICE);
        // Stored under the key ALICE + "/PFM" and read back through peekAttribute.
        CustomerAttributeStore.setAttribute(ALICE, "PFM", "US");
        // A SettingStringList with this key returns this list rather than its default.
        SettingsCache.setSetting("content_type_US", Arrays.asList("BOOK", "VIDEO", "APP"));
        // The first device shows shared content and the second does not; getDevicesForCustomer
        // hands out copies, so only setDevicesToDisplaySharedContent changes these flags.
        SharingManager.putDevice(ALICE, new Device("tablet-1", "Alice's Tablet", true));
        SharingManager.putDevice(ALICE, new Device("tv-1", "Living Room TV", false));
        // putLibraryItem counts per type, so the library becomes BOOK 2, VIDEO 1, MUSIC 1; MUSIC
        // is not among the content types of the US setting above.
        for (ContentType item : Arrays.asList(ContentType.BOOK, ContentType.BOOK, ContentType.VIDEO, ContentType.MUSIC)) {
            SharingManager.putLibraryItem(ALICE, item);
        }
        // Each card sits in the HOUSEHOLD wallet under its owner; sharing ALICE's card with BOB
        // adds a third entry owned by BOB, and sharing it again answers
        // PAYMENT_INSTRUMENT_TOKEN_ALREADY_IN_RECEIVERS_WALLET.
        SharingManager.putPaymentInstrument(HOUSEHOLD, new PaymentInstrument(ALICE, "Visa", "1111", "04", "2029"));
        SharingManager.putPaymentInstrument(HOUSEHOLD, new PaymentInstrument(BOB, "Mastercard", "2222", "11", "2028"));
    }

    /** Opens the app's activity for the action, as the app is started, and runs what it posted. */
    public static SharingSettingsActivity open(String action, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() takes the activity through create, start and resume with the intent, so its
        // first screen is attached before idle() runs what it posted.
        SharingSettingsActivity activity =
                Robolectric.buildActivity(SharingSettingsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the tasks that are due on the main looper, which is where SharingManager's answers
     * reach their callbacks.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Extras from key, value pairs. */
    public static Bundle extras(Object... keysAndValues) {
        Bundle extras = new Bundle();
        // Keys sit at even and values at odd positions: extras("FlowType", "ADD_ADULT", "isOwner",
        // true) gives one string and one boolean extra. An odd count of arguments throws
        // ArrayIndexOutOfBoundsException, and a value that is neither Boolean nor String throws
        // ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Boolean) {
                extras.putBoolean((String) keysAndValues[i], (Boolean) value);
            } else {
                // A null value is stored as a null string under its key.
                extras.putString((String) keysAndValues[i], (String) value);
            }
        }
        return extras;
    }

    /** The screen that the activity shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T screen(Activity activity) {
        // With no fragment attached the get throws IndexOutOfBoundsException, and a T that does
        // not match throws ClassCastException where the caller uses the result.
        return (T) activity.getFragmentManager().getFragments().get(0);
    }

    /** The rows of a preference screen, categories and their rows in order. */
    public static List<Preference> rows(Activity activity) {
        List<Preference> rows = new ArrayList<>();
        // Works only when that first fragment is a PreferenceFragment.
        addRows(((PreferenceFragment) screen(activity)).getPreferenceScreen(), rows);
        return rows;
    }

    /**
     * Adds each group before its children, so a category holding two rows comes out as category,
     * first row, second row, and nested groups are walked the same way.
     */
    private static void addRows(PreferenceGroup group, List<Preference> rows) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            rows.add(group.getPreference(i));
            if (group.getPreference(i) instanceof PreferenceGroup) {
                addRows((PreferenceGroup) group.getPreference(i), rows);
            }
        }
    }

    /** Taps the last row whose title starts with the text, as a user does. */
    public static void tap(Activity activity, String title) {
        Preference tapped = null;
        // The loop does not stop at a match, so when several titles start with the text the last
        // one in rows() order is tapped; no match leaves tapped null and the click throws
        // NullPointerException.
        for (Preference row : rows(activity)) {
            // Every row must have a title, or toString throws here.
            if (row.getTitle().toString().startsWith(title)) {
                tapped = row;
            }
        }
        // The click goes through the screen the row was found on, as the framework does for a real
        // tap.
        tapped.performClick(((PreferenceFragment) screen(activity)).getPreferenceScreen());
        // Runs what the tap posted, such as answers from SharingManager.
        idle();
    }

    /** Presses a button of the dialog shown last. */
    public static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The button is one of the DialogInterface.BUTTON_ constants; idling afterwards runs what
        // the button's listener posted.
        idle();
    }

    /** The stand-ins and the app's singleton keep their data in statics: empties them. */
    private static void reset() {
        // MAPAccountManager is not in this list, so its account survives; seed() sets it again
        // anyway.
        for (Class<?> type : Arrays.asList(H2HouseholdManager.class, SharingManager.class,
                CustomerAttributeStore.class, SettingsCache.class, ContentSharingManager.class)) {
            for (Field field : type.getDeclaredFields()) {
                // Primitive statics are skipped and keep their values; only reference fields are
                // emptied.
                if (!Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    // Collections and maps are emptied in place, because a final field cannot be
                    // given a new value.
                    if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else if (value instanceof Map) {
                        ((Map<?, ?>) value).clear();
                    } else if (!Modifier.isFinal(field.getModifiers())) {
                        // Other non-final references, such as H2HouseholdManager's household id,
                        // become null; final ones such as a TAG string or CustomerAttributeStore's
                        // instance keep their value.
                        field.set(null, null);
                    }
                } catch (IllegalAccessException e) {
                    // An access failure stops the reset with an unchecked exception.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
