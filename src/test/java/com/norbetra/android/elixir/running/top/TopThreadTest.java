/*
 * Checks the parsing helpers of `TopThread` without running `top`. The private summary-line
 * patterns are read by reflection, and both forms are matched: the toolbox form with whole
 * percentages and the busybox form with decimal ones. The static column parsers for CPU and memory
 * are called directly with edge-case strings.
 */
package com.norbetra.android.elixir.running.top;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class TopThreadTest {

    @Test
    public void summaryLinesOfBothTopFormsParse() throws Exception {
        // `dataPatterns` is private, so it is opened by reflection; index 0 is the toolbox form
        // and index 1 the busybox form.
        Field field = TopThread.class.getDeclaredField("dataPatterns");
        field.setAccessible(true);
        // The instance exists only so its pattern field can be read; nothing is started on it.
        Pattern[] patterns = (Pattern[]) field.get(new TopThread(null, null));

        Matcher toolbox = patterns[0].matcher("User 12%, System 3%, IOW 1%, IRQ 0%");
        assertTrue(toolbox.matches());
        // Groups 1 to 4 are user, system, IOW and IRQ, in the order they appear in the line.
        assertEquals(Arrays.asList("12", "3", "1", "0"), Arrays.asList(toolbox.group(1), toolbox.group(2), toolbox.group(3), toolbox.group(4)));

        // the newer (busybox) summary with other numbers than any sample line
        Matcher busybox = patterns[1].matcher("CPU:  7.5% usr  12.0% sys   0.0% nic  71.2% idle   9.1% io   0.2% irq   0.0% sirq");
        assertTrue(busybox.matches());
        // Of the seven busybox fields, only usr, sys, io and irq are captured; nic, idle and sirq
        // are skipped. That gives 7.5, 12.0, 9.1 and 0.2.
        assertEquals(Arrays.asList("7.5", "12.0", "9.1", "0.2"), Arrays.asList(busybox.group(1), busybox.group(2), busybox.group(3), busybox.group(4)));
        // A decimal percentage is rounded to a whole one: 7.5 becomes 8.
        assertEquals(8, TopThread.getInt(busybox.group(1)));
    }

    @Test
    public void cpuAndMemoryColumnsParse() {
        assertEquals(7, TopThread.getCpuUsage("7%"));
        assertEquals(7, TopThread.getCpuUsage("7"));
        // An empty or non-numeric CPU column gives -1 instead of throwing.
        assertEquals(-1, TopThread.getCpuUsage(""));
        assertEquals(-1, TopThread.getCpuUsage("n/a"));
        // The K suffix multiplies by 1024: 512 × 1024 = 524288 bytes.
        assertEquals(524288L, TopThread.getMemoryUsage("512K"));
        assertEquals(3L * 1024 * 1024, TopThread.getMemoryUsage("3M"));
        // a 64-bit process's VSS is larger than an int holds
        assertEquals(9514116L * 1024, TopThread.getMemoryUsage("9514116K"));
        assertEquals(4096L, TopThread.getMemoryUsage("4096"));
        // A decimal size is not accepted and gives -1.
        assertEquals(-1L, TopThread.getMemoryUsage("1.5M"));
    }
}
