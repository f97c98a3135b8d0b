package us.zoom.androidlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PhoneFormatUtilTest {

    @Test
    public void numbersFormatToE164ForTheirCountry() {
        assertEquals("+14155550100", PhoneFormatUtil.formatPhoneNumber("(415) 555-0100", "us"));
        assertEquals("+919876543210", PhoneFormatUtil.formatPhoneNumber("098765 43210", "IN"));
        assertEquals("+442079460000", PhoneFormatUtil.formatPhoneNumber("+44 20 7946 0000", "US"));
        assertEquals("not a number", PhoneFormatUtil.formatPhoneNumber("not a number", "US"));
    }

    @Test
    public void callingCodesComeFromTheIsoCountry() {
        assertEquals("1", CountryCodeUtil.getCountryNumber("US"));
        assertEquals("91", CountryCodeUtil.getCountryNumber("in"));
        assertNull(CountryCodeUtil.getCountryNumber("ZZ"));
    }
}
