/*
 * Two tests of the logcat screen. The first opens it from the developer tile and waits until it
 * lists entries or shows its not-available message. It then runs logcat -d -v raw, using the exit
 * code to decide which case holds and the text to check the listed messages. After that it walks
 * the level and text filters, search, save, send and the send-to-developer item through the
 * UserSteps helpers. The second calls LogcatFilter.isEnabled directly, through keep, on
 * LogcatEntry objects and on lines in time format. The helpers at the end read the list's adapter
 * afresh on each call, since filtering changes what it holds.
 */
package com.norbetra.android.elixir.developer;

import static com.norbetra.android.elixir.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.logcat.LogcatEntry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogLogcatActivityTest {

    @Test
    public void logIsReadFilteredSearchedSavedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<LogLogcatActivity> controller = startFromTile(R.string.main_developer, 0, LogLogcatActivity.class);
        LogLogcatActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.content);
        String notAvailable = app.getString(R.string.log_logcat_notavailable);
        // Either outcome ends the wait: a list when the log could be read, the message when it
        // could not.
        idleUntil("the log", 20000, () -> list.getAdapter() != null || dialogMessage().equals(notAvailable));
        // the same log read as text right after, through the same logcat command
        Process process = new ProcessBuilder("logcat", "-d", "-v", "raw").start();
        String raw = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit of the same command means this user can't read the log, and then the
        // screen must have shown the not-available message.
        if (process.waitFor() != 0) {
            // this machine's log can't be read by this user: the screen says so
            assertEquals(notAvailable, dialogMessage());
            return;
        }

        // entries read in binary form, newest first, the same messages as the text form
        List<LogcatEntry> all = entries(list);
        assertFalse(all.isEmpty());
        StringBuilder oldestFirst = new StringBuilder();
        // all is newest first; inserting each message at the front rebuilds the order oldest
        // first, to line up with the raw output.
        for (LogcatEntry e : all)
            oldestFirst.insert(0, e.getMessage() + "\n");
        // raw may hold lines logged after the screen's read, so only a prefix match is required.
        assertTrue(raw.startsWith(oldestFirst.toString()));
        LogcatEntry newest = all.get(0);
        assertEquals(newest.getTag(), text(row(list, 0), R.id.tag));

        // level filters keep that level and above; a text filter matches tag or message; digits match the pid
        filter(activity, app.getString(R.string.log_show_warnings), null);
        // Priorities rise with severity, so warnings and above are the entries at PRIORITY_WARNING
        // or higher.
        idleUntil("warnings", 5000, () -> count(list) == count(all, e -> e.getPriority() >= LogcatEntry.PRIORITY_WARNING));
        // First word of more than three characters in the newest message, or its tag when there is
        // none, so a word is always found.
        String word = Arrays.stream(newest.getMessage().split("\\W+")).filter(w -> w.length() > 3).findFirst().orElse(newest.getTag());
        filter(activity, app.getString(R.string.do_set_text_filter), word);
        Predicate<LogcatEntry> hasWord = e -> (e.getTag() + " " + e.getMessage()).toLowerCase().contains(word.toLowerCase());
        // A matching count alone could be chance, so every shown entry must also contain the word
        // in tag or message.
        idleUntil("text filter", 5000, () -> count(list) == count(all, hasWord) && entries(list).stream().allMatch(hasWord));
        // A filter of digits is matched against the pid, so the list keeps only the newest entry's
        // process.
        filter(activity, app.getString(R.string.do_set_text_filter), Integer.toString(newest.getPid()));
        idleUntil("pid filter", 5000, () -> count(list) == count(all, e -> e.getPid() == newest.getPid()));

        // search: matching rows are highlighted
        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.do_search));
        enterText(word);
        // After the pid filter, row 0 is still the newest entry, whose text supplied the word, so
        // it is the highlighted row.
        assertEquals(Color.WHITE, ((ColorDrawable) row(list, 0).getBackground()).getColor());

        // save: the shown entries, oldest first, in a file of the logcat folder
        activity.findViewById(R.id.icon_go).performClick();
        clickMenu(app.getString(R.string.do_save_data));
        idleUntil("saved", 10000, () -> dialogMessage().endsWith(".log"));
        String message = dialogMessage();
        // The path is taken from the first slash to the end of the message.
        File saved = new File(message.substring(message.indexOf('/')));
        assertEquals("logcat", saved.getParentFile().getName());
        // The file holds the entries left after the filters, each as its toString, turned from
        // newest first to oldest first.
        StringBuilder shown = new StringBuilder();
        for (LogcatEntry e : entries(list))
            shown.insert(0, e + "\n");
        assertEquals(shown.toString(), new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // send: a chooser for the saved file; to the developer: an e-mail with it attached
        activity.findViewById(R.id.icon_go).performClick();
        clickMenu(app.getString(R.string.do_send_data));
        idleUntil("chooser", 10000, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Compared line by line: the file behind the shared stream must hold the same lines as the
        // saved file.
        assertEquals(Files.readAllLines(saved.toPath()), Files.readAllLines(new File(stream.getPath()).toPath()));
        activity.findViewById(R.id.icon_go).performClick();
        clickMenu(app.getString(R.string.log_logcat_senddata_developer));
        idleUntil("e-mail", 10000, () -> shadowOf(app).peekNextStartedActivity() != null);
        // The developer item starts the mail intent itself, with no chooser around it.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals("developer@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        controller.pause().stop().destroy();
    }

    @Test
    public void filterKeepsLevelsAndAbovePidsAndTextForEntriesAndLines() {
        LogcatEntry error = new LogcatEntry(123, 1, 0, 0, LogcatEntry.PRIORITY_ERROR, "Disk", "write failed");
        LogcatEntry warning = new LogcatEntry(45, 1, 0, 0, LogcatEntry.PRIORITY_WARNING, "Net", "slow link");
        LogcatEntry info = new LogcatEntry(123, 1, 0, 0, LogcatEntry.PRIORITY_INFORMATIONAL, "Disk", "mounted");
        LogcatEntry debug = new LogcatEntry(1234, 1, 0, 0, LogcatEntry.PRIORITY_DEBUG, "App", "tick");
        List<Object> items = Arrays.asList(error, warning, info, debug);
        // A null adapter suffices here, since isEnabled is called directly.
        LogLogcatActivity.LogcatFilter filter = new LogLogcatActivity.LogcatFilter(null);
        // FILTER_ERROR keeps only the error; each wider level adds the next lower priority, and
        // debug passes none of the three.
        assertEquals(Arrays.asList(error), keep(filter, LogLogcatActivity.LogcatFilter.FILTER_ERROR, items));
        assertEquals(Arrays.asList(error, warning), keep(filter, LogLogcatActivity.LogcatFilter.FILTER_WARNING, items));
        assertEquals(Arrays.asList(error, warning, info), keep(filter, LogLogcatActivity.LogcatFilter.FILTER_INFO, items));
        // "123" keeps the two entries of pid 123 but not pid 1234, while "disk" matches the tag
        // regardless of case.
        assertEquals(Arrays.asList(error, info), keep(filter, "123", items));
        assertEquals(Arrays.asList(error, info), keep(filter, "disk", items));
        // "SLOW" matches the message regardless of case.
        assertEquals(Arrays.asList(warning), keep(filter, "SLOW", items));

        // lines in time format: the level marker and "( pid)"
        String e = "12-17 05:20:24.159 E/Disk(  123): write failed";
        String w = "12-17 05:20:24.160 W/Net(   45): slow link";
        String d = "12-17 05:20:24.161 D/App( 1234): tick";
        List<Object> lines = Arrays.asList(e, w, d);
        // For lines the level is the letter before the slash: E and W pass the warning filter, D
        // does not.
        assertEquals(Arrays.asList(e, w), keep(filter, LogLogcatActivity.LogcatFilter.FILTER_WARNING, lines));
        // Only d's "( 1234)" field holds 1234; e's "(  123)" does not.
        assertEquals(Arrays.asList(d), keep(filter, "1234", lines));
        // "link" appears only in w's message.
        assertEquals(Arrays.asList(w), keep(filter, "link", lines));
    }

    /**
     * Returns the items isEnabled accepts, in input order, so results compare directly with
     * Arrays.asList.
     */
    private static List<Object> keep(LogLogcatActivity.LogcatFilter filter, String text, List<Object> items) {
        List<Object> kept = new ArrayList<>();
        for (Object item : items)
            if (filter.isEnabled(text, item))
                kept.add(item);
        return kept;
    }

    /**
     * Empty string until a dialog has been shown, so wait conditions can test the message without
     * a null check.
     */
    private static String dialogMessage() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? "" : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Opens the list menu and picks the item by its label; text is typed only when given, since
     * level items ask for none.
     */
    private static void filter(LogLogcatActivity activity, String item, String text) {
        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(item);
        if (text != null)
            enterText(text);
    }

    /**
     * Reads every item of the current adapter; each one is cast to LogcatEntry.
     */
    private static List<LogcatEntry> entries(ListView list) {
        List<LogcatEntry> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            entries.add((LogcatEntry) list.getAdapter().getItem(i));
        return entries;
    }

    private static int count(ListView list) {
        return list.getAdapter().getCount();
    }

    /**
     * Number of entries the predicate accepts, narrowed to int to compare with the adapter count.
     */
    private static int count(List<LogcatEntry> entries, Predicate<LogcatEntry> p) {
        return (int) entries.stream().filter(p).count();
    }
}
