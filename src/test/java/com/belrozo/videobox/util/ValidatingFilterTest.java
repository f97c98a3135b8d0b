/*
 * Checks that ValidatingFilter, used as a StringTransformer, passes through any string with
 * non-blank content and returns null for blank, empty or null input.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatingFilterTest {

    @Test
    public void keepsValidStringsAndDropsTheRest() {
        StringTransformer filter = new ValidatingFilter();
        assertEquals("Ann", filter.transform("Ann"));
        // Surrounding spaces survive, so a kept string is returned as given, not trimmed.
        assertEquals(" Ann ", filter.transform(" Ann "));
        assertNull(filter.transform("   "));
        assertNull(filter.transform(""));
        assertNull(filter.transform(null));
    }
}
