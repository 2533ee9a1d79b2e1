/*
 * Repeatedly runs "top -n 1" until stopp() is called, parses each run into a TopData and hands it
 * to the listener. Lines are tried against two summary formats until one matches; other lines are
 * split into tokens, the first with a "pid" token fixes column positions by header name, and later
 * lines become TopProcessData rows. Any throwable ends the loop and is delivered once as a TopData
 * carrying only the error. The stopped flag is volatile so a call from another thread is seen at
 * the next loop check.
 */
package com.norbetra.android.elixir.running.top;

import android.content.Context;

import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopThread extends Thread {

    /**
     * Both patterns yield user, system, io and irq in groups 1 to 4; the first matches integer
     * forms like "User 5%, System 3%, IOW 0%, IRQ 0%", the second decimal "usr/sys/io/irq" forms
     * that getInt rounds.
     */
    private Pattern dataPatterns[] = new Pattern[]{
            Pattern.compile("User (\\d+)%, System (\\d+)%, IOW (\\d+)%, IRQ (\\d+)%"),
            Pattern.compile(".*?([\\d.]+)% usr.+?([\\d.]+)% sys.+?([\\d.]+)% io.+?([\\d.]+)% irq.*")
    };
    protected volatile boolean stopped = false;
    protected Context context;
    protected TopThreadListener listener;

    public TopThread(Context context, TopThreadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Utils.logD("TopThread started");

            // The flag is checked only between runs, so stopping takes effect after the current
            // output has been read and delivered.
            while (!stopped) {
                Process process = Runtime.getRuntime().exec(new String[]{"top", "-n", "1"});
                InputStream inputStream = process.getInputStream();

                StringBuilder text = new StringBuilder();
                // A fresh TopData and column indexes per run keep one snapshot from leaking into
                // the next.
                TopData topData = new TopData();

                boolean dataFound = false;
                boolean columnsFound = false;
                int columnIndexPid = -1;
                int columnIndexCpu = -1;
                int columnIndexRss = -1;
                int columnIndexVss = -1;
                int columnIndexUid = -1;
                int columnIndexName = -1;

                mainloop:
                for (String line : IOUtils.readStreamToLines(inputStream)) {

                    // Every line, blank ones included, goes into the raw text before any
                    // filtering.
                    text.append(line).append("\n");
                    if (Utils.isEmpty(line))
                        continue;

                    // Only the first matching summary line is used, and continue keeps it out of
                    // column parsing; lines before it are still tokenized, so a header seen
                    // earlier is also accepted.
                    if (!dataFound) {
                        for (Pattern dataPattern : dataPatterns) {
                            Matcher dataMatcher = dataPattern.matcher(line);
                            if (dataMatcher.matches()) {
                                topData.user = getInt(dataMatcher.group(1));
                                topData.system = getInt(dataMatcher.group(2));
                                topData.ioWait = getInt(dataMatcher.group(3));
                                topData.irq = getInt(dataMatcher.group(4));
                                Utils.logI("Top data found: user: " + topData.user + "% system: " + topData.system
                                        + "% io: " + topData.ioWait + "% irq: " + topData.irq + "%");
                                dataFound = true;
                                continue mainloop;
                            }
                        }
                    }

                    StringTokenizer st = new StringTokenizer(line);
                    List<String> columns = new LinkedList<String>();
                    while (st.hasMoreTokens()) {
                        String c = st.nextToken();
                        // Tokens starting with "[" are dropped so they do not shift the index of
                        // later columns.
                        if (!c.startsWith("["))
                            columns.add(c);
                    }

                    // The assignment runs only while no header is found; once columnsFound is true
                    // the && short-circuits and columnIndexPid keeps the header's value. The
                    // aliases cover differing top headers, such as "cpu%" or "%cpu" and "vss" or
                    // "vsz".
                    if (!columnsFound && (columnIndexPid = getColumnIndex(columns, "pid")) != -1) {
                        // columns found

                        columnIndexCpu = getColumnIndex(columns, "cpu%", "%cpu");
                        columnIndexRss = getColumnIndex(columns, "rss");
                        columnIndexVss = getColumnIndex(columns, "vss", "vsz");
                        columnIndexUid = getColumnIndex(columns, "uid", "user");
                        columnIndexName = getColumnIndex(columns, "name", "command");
                        Utils.logI("Top columns found: pid: " + columnIndexPid + " cpu: " + columnIndexCpu + " rss: "
                                + columnIndexRss + " vss: " + columnIndexVss + " uid: " + columnIndexUid + " name: "
                                + columnIndexName);
                        columnsFound = true;

                    } else if (columnsFound && columnIndexPid < columns.size()) {
                        // columns available
                        String pid = columns.get(columnIndexPid);
                        // Rows shorter than the pid index are skipped; each other column falls
                        // back to an empty string when its header was absent or the row is short,
                        // which the parsers turn into -1.
                        String name = "";
                        if (columnIndexName != -1 && columnIndexName < columns.size())
                            name = columns.get(columnIndexName);
                        String uid = "";
                        if (columnIndexUid != -1 && columnIndexUid < columns.size())
                            uid = columns.get(columnIndexUid);
                        String cpu = "";
                        if (columnIndexCpu != -1 && columnIndexCpu < columns.size())
                            cpu = columns.get(columnIndexCpu);
                        String rss = "";
                        if (columnIndexRss != -1 && columnIndexRss < columns.size())
                            rss = columns.get(columnIndexRss);
                        String vss = "";
                        if (columnIndexVss != -1 && columnIndexVss < columns.size())
                            vss = columns.get(columnIndexVss);

                        int cpuUsage = getCpuUsage(cpu);
                        long rssUsage = getMemoryUsage(rss);
                        long vssUsage = getMemoryUsage(vss);

                        // A non-numeric pid makes getInt throw, which reaches the outer catch and
                        // ends the thread.
                        TopProcessData tpd = new TopProcessData(getInt(pid), cpuUsage, rssUsage, vssUsage, uid, name);
                        // Keyed by the raw pid text, so a repeated pid replaces the earlier row.
                        topData.processData.put(pid, tpd);
                    }
                }

                process.destroy();
                topData.text = text.toString();

                // The listener is called on this worker thread, not on the UI thread.
                if (listener != null)
                    listener.topFinished(topData);
            }

        } catch (Throwable t) {
            // Failures such as exec itself failing end the loop; the delivered TopData has error
            // set, so canParse returns false.
            if (listener != null) {
                TopData topData = new TopData();
                topData.error = t;
                listener.topFinished(topData);
            }
        } finally {
            Utils.logD("TopThread stopped");
        }
    }

    /**
     * Parses as float and rounds, so "3.5" gives 4 and "7" gives 7; non-numeric text throws
     * NumberFormatException.
     */
    protected static int getInt(String s) {
        return Math.round(Float.parseFloat(s));
    }

    /**
     * One trailing "%" is stripped, so "12%" and "12" both give 12; empty or unparsable input
     * gives -1.
     */
    protected static int getCpuUsage(String value) {
        if (Utils.notEmpty(value)) {
            try {
                if (value.endsWith("%"))
                    value = value.substring(0, value.length() - 1);
                return getInt(value);
            } catch (Exception e) {
                System.out.println("Cannot parse cpu value: " + value);
            }
        }
        return -1;
    }

    /**
     * A k suffix multiplies by 1024 and m by 1024*1024, case-insensitive: "2048K" gives 2097152,
     * "3M" gives 3145728, plain digits stay as bytes; "1.5M" fails Long.parseLong and returns -1.
     */
    protected static long getMemoryUsage(String value) {
        if (Utils.notEmpty(value)) {
            try {
                return value.toLowerCase().endsWith("k") ? 1024 * Long.parseLong(value.substring(0,
                        value.length() - 1)) : (value.toLowerCase().endsWith("m") ? 1024 * 1024 * Long
                        .parseLong(value.substring(0, value.length() - 1)) : Long.parseLong(value));
            } catch (Exception e) {
                System.out.println("Cannot parse memory value: " + value);
            }
        }
        return -1;
    }

    /**
     * Scans columns in order and returns the first that equals any alias ignoring case, so column
     * order wins over alias order; -1 when none match.
     */
    protected static int getColumnIndex(List<String> columns, String... names) {
        for (int i = 0; i < columns.size(); i++) {
            String column = columns.get(i);
            for (String name : names)
                if (name.equalsIgnoreCase(column))
                    return i;
        }
        return -1;
    }

    /**
     * Only sets the flag; the running top process is not interrupted.
     */
    public void stopp() {
        stopped = true;
    }

}
