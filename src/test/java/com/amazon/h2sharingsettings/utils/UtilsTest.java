/*
 * Exercises the static helpers of FlowControlUtils, SharingUtils and UserUtils on small Bundles,
 * maps and lists built in each test: which extras one screen passes on, how the flow type is read,
 * how a sharing map reads as on or off per type, and how a user or the other adult is picked from
 * a list.
 */
package com.amazon.h2sharingsettings.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.amazon.alta.h2shared.models.AmazonUser;
import com.amazon.alta.h2shared.models.HouseholdRole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The rules that every screen's flow and sharing choices rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void onlyListedExtrasArePassedOnOverwritingTheOutputsOwn() {
        Bundle input = new Bundle();
        input.putString("directedId", "a");
        input.putString("FlowType", "EDIT_ADULT");
        input.putString("secret", "s");
        Bundle output = new Bundle();
        output.putString("directedId", "old");
        output.putBoolean("isOwner", true);

        // The list names isOdac, which the input lacks, and leaves out secret, which it has: only
        // directedId and FlowType are copied, directedId overwriting the output's old value while
        // the output's own isOwner stays.
        FlowControlUtils.populateWithRequiredExtras(input, output, Arrays.asList("directedId", "FlowType", "isOdac"));

        assertEquals("a", output.getString("directedId"));
        assertEquals("EDIT_ADULT", output.getString("FlowType"));
        assertTrue(output.getBoolean("isOwner"));
        assertFalse(output.containsKey("secret"));
        assertFalse(output.containsKey("isOdac"));
        // The input still holds its three extras afterwards.
        assertEquals(3, input.size());

        // A null input copies nothing, leaving directedId, FlowType and isOwner.
        FlowControlUtils.populateWithRequiredExtras(null, output, Collections.singletonList("secret"));
        assertEquals(3, output.size());
    }

    @Test
    public void flowTypeIsReadByNameAndDefaultsWhenAbsent() {
        Bundle extras = new Bundle();
        // Both a null bundle and one without FlowType give DEFAULT.
        assertEquals(FlowControlUtils.FlowType.DEFAULT, FlowControlUtils.getFlowType(null));
        assertEquals(FlowControlUtils.FlowType.DEFAULT, FlowControlUtils.getFlowType(extras));
        // The value must be the exact name of an enum constant.
        extras.putString("FlowType", "ADD_ADULT");
        assertEquals(FlowControlUtils.FlowType.ADD_ADULT, FlowControlUtils.getFlowType(extras));
        extras.putString("FlowType", "add_adult");
        try {
            FlowControlUtils.getFlowType(extras);
            throw new AssertionError("a wrong name must not pass");
        } catch (IllegalArgumentException expected) {
            // valueOf is case-sensitive
        }
    }

    @Test
    public void sharingMapsHoldTheirTypesAndMissingTypesAreOff() {
        // The true defaults turn CONTENT and WALLET on, while WARM_SEAT reads as off in them.
        Map<String, Boolean> defaults = SharingUtils.prepareDefaultSharingMap(true);
        assertTrue(SharingUtils.isSharingEnabledForType(SharingUtils.SharingType.CONTENT, defaults));
        assertTrue(SharingUtils.isSharingEnabledForType(SharingUtils.SharingType.WALLET, defaults));
        assertFalse(SharingUtils.isSharingEnabledForType(SharingUtils.SharingType.WARM_SEAT, defaults));
        // With false the same type reads off.
        assertFalse(SharingUtils.isSharingEnabledForType(SharingUtils.SharingType.CONTENT,
                SharingUtils.prepareDefaultSharingMap(false)));

        Map<String, Boolean> warmSeat = SharingUtils.prepareWarmSeatEnabled(true);
        // The warm-seat map holds that one key and nothing else.
        assertEquals(Collections.singleton("WARM_SEAT"), warmSeat.keySet());
        assertTrue(SharingUtils.isSharingEnabledForType(SharingUtils.SharingType.WARM_SEAT, warmSeat));
        // A null map reads as off rather than throwing.
        assertFalse(SharingUtils.isSharingEnabledForType(SharingUtils.SharingType.CONTENT, null));
    }

    @Test
    public void usersAreFoundByIdAndTheOtherAdultIsTheFirstWithAnotherId() {
        AmazonUser alice = new AmazonUser("a", "Alice", HouseholdRole.ADULT);
        AmazonUser bob = new AmazonUser("b", "Bob", HouseholdRole.ADULT);
        // The third user is an adult too, so the other adult is chosen by list order, not by being
        // the only one left.
        AmazonUser carol = new AmazonUser("c", "Carol", HouseholdRole.ADULT);
        List<AmazonUser> users = Arrays.asList(alice, bob, carol);

        assertSame(bob, UserUtils.getUser(users, "b"));
        assertNull(UserUtils.getUser(users, "x"));
        assertNull(UserUtils.getUser(null, "a"));

        // From a the first user with another id is b; from b it is a, which comes before c.
        assertSame(bob, UserUtils.getOtherAdultUser(users, "a"));
        assertSame(alice, UserUtils.getOtherAdultUser(users, "b"));
        // A list holding only the given user has no other adult.
        assertNull(UserUtils.getOtherAdultUser(Collections.singletonList(alice), "a"));
        // A null id gives null instead of the first user.
        assertNull(UserUtils.getOtherAdultUser(users, null));
        // getUserName on null gives null.
        assertNull(UserUtils.getUserName(null));
    }
}
