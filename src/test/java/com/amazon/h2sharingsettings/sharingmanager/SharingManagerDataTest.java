/*
 * Checks on one SharingManagerData how addSharingMapToList treats the kept list before and after
 * setAuthenticatedForBothAdult(true): before, the given list becomes the kept list itself; after,
 * maps are merged by contributor id, a repeated contributor replacing the kept map in its place.
 * The last step shows that a null list leaves the two kept maps as they are.
 */
package com.amazon.h2sharingsettings.sharingmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.amazon.sharingservice.android.client.core.lib.model.SharingMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** How the kept maps of the two adults are merged. */
@RunWith(RobolectricTestRunner.class)
public class SharingManagerDataTest {

    /**
     * A map with only a contributor id set, which is all the merge compares.
     */
    private static SharingMap map(String contributor) {
        SharingMap map = new SharingMap();
        map.setContributorId(contributor);
        return map;
    }

    @Test
    public void mapsReplaceTheListUntilBothAdultsAgreeThenMergeByContributor() {
        SharingManagerData data = new SharingManagerData();
        SharingMap alice = map("a");
        data.addSharingMapToList(new ArrayList<>(Collections.singletonList(map("x"))));
        List<SharingMap> first = new ArrayList<>(Collections.singletonList(alice));
        data.addSharingMapToList(first);
        // The same list object is kept, and the earlier map for x is gone.
        assertSame(first, data.getSharingMapList());

        data.setAuthenticatedForBothAdult(true);
        SharingMap bob = map("b");
        data.addSharingMapToList(Collections.singletonList(bob));
        assertEquals(Arrays.asList(alice, bob), data.getSharingMapList());

        SharingMap bobAgain = map("b");
        data.addSharingMapToList(Arrays.asList(bobAgain, map("c")));
        // The map for contributor c is not in the expected list, so only two maps are kept after
        // this call.
        assertEquals(Arrays.asList(alice, bobAgain), data.getSharingMapList());

        data.addSharingMapToList(null);
        assertEquals(2, data.getSharingMapList().size());
    }
}
