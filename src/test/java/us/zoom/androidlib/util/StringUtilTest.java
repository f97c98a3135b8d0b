package us.zoom.androidlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void emptyValidAndSameTellNullEmptyAndBlankApart() {
        assertTrue(StringUtil.isEmptyOrNull(null));
        assertTrue(StringUtil.isEmptyOrNull(""));
        assertFalse(StringUtil.isEmptyOrNull(" "));
        assertFalse(StringUtil.isValid("  \t"));
        assertTrue(StringUtil.isValid(" a "));
        assertTrue(StringUtil.isSameString(null, ""));
        assertFalse(StringUtil.isSameString("a", "A"));
    }

    @Test
    public void personNamePutsTheFamilyNameFirstWhereTheLanguageDoes() {
        assertEquals("Asha Rao", StringUtil.formatPersonName("Asha", "Rao", "en_US"));
        assertEquals("Tanaka Yuki", StringUtil.formatPersonName("Yuki", "Tanaka", "ja"));
        assertEquals("Rao", StringUtil.formatPersonName(null, " Rao ", "en"));
        assertEquals("Asha", StringUtil.formatPersonName("Asha", "", null));
    }
}
