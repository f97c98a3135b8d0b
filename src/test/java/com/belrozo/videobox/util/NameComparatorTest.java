/*
 * Sorts BuddyItemView rows with NameComparator under an English locale and checks the order. A
 * row's screen name is its key, its email stands in when the name is null, and case is ignored.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belrozo.videobox.view.BuddyItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NameComparatorTest {

    @Test
    public void rowsSortByScreenNameOrEmailIgnoringCase() {
        Context context = RuntimeEnvironment.getApplication();
        BuddyItemView carl = new BuddyItemView(context, "carl", "z@school.example");
        BuddyItemView bea = new BuddyItemView(context, "Béa", null);
        // With a null name the row shows its email, which both sorts it and becomes its visible
        // text.
        BuddyItemView byEmail = new BuddyItemView(context, null, "anna@school.example");
        BuddyItemView nothing = new BuddyItemView(context, "", null);
        BuddyItemView dora = new BuddyItemView(context, "Dora", null);

        List<BuddyItemView> rows = new ArrayList<>(Arrays.asList(dora, carl, bea, nothing, byEmail));
        Collections.sort(rows, new NameComparator(Locale.ENGLISH));
        // The empty name sorts first, then "anna@…" from the email, then Béa, carl and Dora
        // regardless of capitals; carl's email "z@…" plays no part.
        assertEquals(Arrays.asList(nothing, byEmail, bea, carl, dora), rows);
        assertEquals("anna@school.example", byEmail.getText().toString());
    }
}
