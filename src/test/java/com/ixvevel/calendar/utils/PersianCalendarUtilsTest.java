/*
 * Checks PersianCalendarUtils against fixed values: a round trip between a Persian date and its
 * Julian day number, and the leap status of two years.
 */
package com.ixvevel.calendar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PersianCalendarUtilsTest {

    @Test
    public void nowruz1400RoundTrips() {
        assertEquals(2459295L, PersianCalendarUtils.persianToJulian(1400, 0, 1));
        // The result packs the year from bit 16 up, the month in bits 8–15 and the day in the low
        // byte. For year 1400, month index 0 and day 1 that is 1400 × 65536 + 1 = 91750401.
        assertEquals((1400L << 16) | (0 << 8) | 1, PersianCalendarUtils.julianToPersian(2459295L));
    }

    @Test
    public void leapYears() {
        assertTrue(PersianCalendarUtils.isPersianLeapYear(1399));
        assertFalse(PersianCalendarUtils.isPersianLeapYear(1400));
    }
}
