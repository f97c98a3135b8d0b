package us.zoom.androidlib.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class SortKeyUtilTest {

    @Test
    public void keyDropsCaseAccentsAndBlanks() {
        assertEquals("emile", SortKeyUtil.getSortKey("  Émile ", Locale.FRENCH));
        assertEquals(SortKeyUtil.getSortKey("Zoë", Locale.US), SortKeyUtil.getSortKey("zoe", Locale.US));
        assertEquals("", SortKeyUtil.getSortKey(null, Locale.US));
    }
}
