/*
 * Sorts BuddyItem2 lists with BuddyNameComparator and checks the whole resulting order. With both
 * switches on, pinned buddies come first, then buddies that are unmuted, active and unflagged,
 * then flagged, inactive and muted ones, each group by name. The second test turns the switches
 * off to show that the first switch controls pinning, the second controls the mute, activity and
 * flag keys, and that with both off only the name counts.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;

import com.belrozo.videobox.view.BuddyItem2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BuddyNameComparatorTest {

    /**
     * Builds an item by setting its fields directly, so any mix of keys can be made.
     */
    private static BuddyItem2 buddy(String name, String email, int pinnedOrder, boolean muted, boolean inactive, int flags) {
        BuddyItem2 item = new BuddyItem2();
        item.name = name;
        item.email = email;
        item.pinnedOrder = pinnedOrder;
        item.muted = muted;
        item.inactive = inactive;
        item.flags = flags;
        return item;
    }

    /**
     * Copies the items into a new list before sorting, so the arguments keep their order.
     */
    private static List<BuddyItem2> sorted(BuddyNameComparator comparator, BuddyItem2... items) {
        List<BuddyItem2> list = new ArrayList<>(Arrays.asList(items));
        Collections.sort(list, comparator);
        return list;
    }

    @Test
    public void pinnedFirstThenUnmutedActiveAndUnflaggedThenByName() {
        BuddyItem2 zoePinned = buddy("Zoe", null, 1, false, false, 0);
        BuddyItem2 yanPinned = buddy("yan", null, 3, false, false, 0);
        BuddyItem2 mutedAmy = buddy("Amy", null, 0, true, false, 0);
        BuddyItem2 inactiveBen = buddy("Ben", null, 0, false, true, 0);
        BuddyItem2 flaggedCal = buddy("Cal", null, 0, false, false, 2);
        BuddyItem2 dan = buddy("dan", null, 0, false, false, 0);
        BuddyItem2 byEmail = buddy("", "eve@school.example", 0, false, false, 0);

        // Yan, pinned 3, sorts before Zoe, pinned 1; dan comes before the nameless item, which
        // sorts as if named by its email eve; then come flagged Cal, inactive Ben and muted Amy.
        assertEquals(Arrays.asList(yanPinned, zoePinned, dan, byEmail, flaggedCal, inactiveBen, mutedAmy),
                sorted(new BuddyNameComparator(Locale.ENGLISH, true, true),
                        mutedAmy, inactiveBen, flaggedCal, dan, byEmail, zoePinned, yanPinned));
    }

    @Test
    public void switchedOffKeysLeaveTheNameOrder() {
        BuddyItem2 zoePinned = buddy("Zoe", null, 1, false, false, 0);
        BuddyItem2 mutedAmy = buddy("amy", null, 0, true, false, 0);
        BuddyItem2 flaggedCal = buddy("Cal", null, 0, false, false, 2);
        BuddyItem2 flaggedBo = buddy("Bo", null, 0, false, false, 7);
        BuddyItem2 noName = buddy(null, null, 0, false, false, 0);

        // With both switches off, the nameless item comes first and the rest sort by name
        // regardless of case, so amy comes before Bo and pinned Zoe is last.
        assertEquals(Arrays.asList(noName, mutedAmy, flaggedBo, flaggedCal, zoePinned),
                sorted(new BuddyNameComparator(Locale.ENGLISH, false, false),
                        zoePinned, flaggedCal, mutedAmy, noName, flaggedBo));
        // Turning on only the first switch lifts pinned Zoe to the front and leaves the rest in
        // name order.
        assertEquals(Arrays.asList(zoePinned, noName, mutedAmy, flaggedBo, flaggedCal),
                sorted(new BuddyNameComparator(Locale.ENGLISH, true, false),
                        flaggedCal, mutedAmy, zoePinned, noName, flaggedBo));
        // Flags 7 and 2 rank alike, so Bo and Cal fall back to name order.
        assertEquals(Arrays.asList(flaggedBo, flaggedCal),
                sorted(new BuddyNameComparator(Locale.ENGLISH, true, true), flaggedCal, flaggedBo));
    }
}
