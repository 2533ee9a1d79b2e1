/*
 * Checks Logcat and LogcatEntry on the JVM: that the log can be reached through the logcat
 * command, and how an entry turns seconds and nanoseconds into a Date and formats itself as text.
 */
package com.norbetra.android.logcat;

import static org.junit.Assert.*;

import java.util.TimeZone;

import org.junit.Test;

public class LogcatTest {

    @Test
    public void logIsAvailableThroughTheLogcatCommandWithoutLogDevice() {
        // no /dev/log/main here (nor since Android 5); the tests' PATH has a logcat
        assertTrue(new Logcat().isLogAvailable());
    }

    @Test
    public void entryShowsTimeOfDayPidTagAndTrimmedMessage() {
        // DATE_FORMAT is static and shared, so its zone is set to UTC for a fixed result and
        // restored in the finally block for other tests.
        TimeZone zone = LogcatEntry.DATE_FORMAT.getTimeZone();
        LogcatEntry.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            LogcatEntry entry = new LogcatEntry(42, 7, 3600 + 5, 250999999, LogcatEntry.PRIORITY_WARNING, "Net", " slow link \n");
            // 3605 seconds give 3605000 ms, and 250999999 ns add 250 ms with the remainder
            // dropped, giving 3605250.
            assertEquals(3605250L, entry.getDate().getTime());
            // The text shows the time of day in UTC, pid 42 in angle brackets and the tag in
            // brackets; the message has its spaces and newline trimmed, and the 7 does not appear.
            assertEquals("01:00:05.250 <42>[Net]: slow link", entry.toString());
            assertTrue(entry.isWarning());
        } finally {
            LogcatEntry.DATE_FORMAT.setTimeZone(zone);
        }
    }
}
