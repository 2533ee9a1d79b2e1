/*
 * Checks the temperature and time strings StringUtil builds for each setting value passed as the
 * first argument, covering unit conversion, rounding to fit a length, negative values, a null
 * temperature and the midnight hour.
 */
package com.norbetra.android.elixir.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    /** Celsius unless the Fahrenheit value; one decimal only when it fits maxLength; 24h unless the 12h value. */
    @Test
    public void temperatureAndTimeFormats() {
        assertEquals("37.5\u2103", StringUtil.getTemperatureString("v1", 37.5f, 10));
        // 37.5 °C is 37.5 × 9 / 5 + 32 = 99.5 °F; likewise -20 °C below gives -36 + 32 = -4 °F.
        assertEquals("99.5\u00b0F", StringUtil.getTemperatureString("v2", 37.5f, 10));
        // With maxLength 4, the one-decimal text 37.5℃ is five characters and does not fit, so the
        // value is rounded to 38.
        assertEquals("38\u2103", StringUtil.getTemperatureString("v1", 37.5f, 4));
        assertEquals("-4\u00b0F", StringUtil.getTemperatureString("v2", -20f, 10));
        assertEquals("25\u2103", StringUtil.getTemperatureString("other", 25f, 10));
        assertEquals("-", StringUtil.getTemperatureString("v1", null, 10));

        Calendar morning = new GregorianCalendar(2020, Calendar.MARCH, 1, 9, 7);
        Calendar midnight = new GregorianCalendar(2020, Calendar.MARCH, 1, 0, 30);
        assertEquals("9:07 AM", StringUtil.formatTime("v1", morning));
        assertEquals("09:07", StringUtil.formatTime("v2", morning));
        // Hour 0 becomes 12 AM in the 12-hour form but stays 00 in the 24-hour form.
        assertEquals("12:30 AM", StringUtil.formatTime("v1", midnight));
        assertEquals("00:30", StringUtil.formatTime("v2", midnight));
        assertEquals("09:07", StringUtil.formatTime("other", morning));
    }
}
