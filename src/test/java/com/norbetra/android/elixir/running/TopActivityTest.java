/*
 * Drives the running-processes screen through its compact, list and text views against a real
 * `cat` child process, so one row's pid and name are known. The helpers `items` and `position`
 * read rows from the list adapter, and `sorted` checks the descending order after each sort
 * choice. The steps must run in order. The child appears first, then the views and sorts are
 * switched, then the text is sent. Last, the child's row is killed only after the child has ended,
 * so the kill request fails and leaves an IOException in the log.
 */
package com.norbetra.android.elixir.running;

import static com.norbetra.android.elixir.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.running.top.TopProcessData;
import com.norbetra.android.elixir.util.PreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    @Test
    public void topIsParsedShownAsTextListCompactSortedSentAndStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Opens the screen as a user does, by tapping its tile on the main screen and then its
        // entry.
        ActivityController<TopActivity> controller = startFromTile(R.string.main_running, R.string.top_title, TopActivity.class);
        TopActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.content);
        // a process the test made (it ends when its input is closed), so top has a row whose pid and name are known
        Process child = new ProcessBuilder("cat").start();
        // A pid is a long, so it is turned into text for the comparisons against the "pid" label
        // below.
        String pid = Long.toString(child.pid());

        // compact view: summary line parsed, one row per process, with the pid where the VSS goes
        idleUntil("the child in top", 20000, () -> items(list).stream().anyMatch(d -> d.pid == child.pid()));
        // The CPU user share in the header must be a whole percentage such as "12%", which shows
        // that the summary line was parsed.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.top_user).matches("\\d+%"));
        // The row is found by pid, not by position, because the row order depends on the live
        // process table.
        View cat = row(list, position(list, child.pid()));
        assertEquals(app.getString(R.string.label_pid) + " " + pid, text(cat, R.id.vss));
        assertEquals("cat", text(cat, R.id.name));
        assertTrue(text(cat, R.id.cpu).matches("\\d+%"));
        assertTrue(text(cat, R.id.rss).matches("[\\d.]+ \\S+"));
        // The compact view hides the second row of each item; the list view below shows it.
        assertEquals(View.GONE, cat.findViewById(R.id.lastrow).getVisibility());

        // list view: VSS, RSS, user and pid labelled
        activity.findViewById(R.id.icon_view).performClick();
        clickMenu(app.getString(R.string.top_view_list));
        // Lets the adapter redraw after the view switch before the row is read again.
        idle();
        View row = row(list, position(list, child.pid()));
        assertEquals(app.getString(R.string.label_pid) + " " + pid, text(row, R.id.pid));
        assertEquals(View.VISIBLE, row.findViewById(R.id.lastrow).getVisibility());
        assertTrue(text(row, R.id.vss).startsWith(app.getString(R.string.top_vss)));
        String user = System.getProperty("user.name");
        // `top` shows at most eight characters of the user name, so the expected suffix is cut the
        // same way: for example "administrator" becomes "administ", while a short name such as
        // "dev" stays whole.
        assertTrue(text(row, R.id.uid).endsWith(" " + user.substring(0, Math.min(8, user.length()))));

        // sorts: largest RSS, then largest VSS first; the choice is kept
        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.top_sort_by_rss));
        // Sorting waits for the next refresh, so the check polls for up to five seconds rather
        // than testing once.
        idleUntil("RSS order", 5000, () -> sorted(list, true));
        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.top_sort_by_vss));
        idleUntil("VSS order", 5000, () -> sorted(list, false));
        // The last sort chosen is written to the preferences under "_prefTopSorting", so it
        // survives the screen.
        assertEquals(TopActivity.State.SORT_BY_VSS, PreferencesUtil.getInt(app, "_prefTopSorting", 0));

        // text view: top's own output
        activity.findViewById(R.id.icon_view).performClick();
        clickMenu(app.getString(R.string.top_view_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_sv).getVisibility());
        // The text view holds top's raw output, with its "User" summary line and its column
        // header.
        String text = text(activity.getWindow().getDecorView(), R.id.text_content);
        assertTrue(text.contains("User ") && text.contains(" PID "));

        // send the text
        activity.findViewById(R.id.icon_go).performClick();
        clickMenu(app.getString(R.string.do_send_data));
        // The started activity is a chooser, and the real send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(" PID "));

        // stop the child's row once it has ended: su kill runs and is refused
        child.getOutputStream().close();
        // The process must be fully gone before the kill, so that `su kill` is refused instead of
        // killing a live process.
        child.waitFor();
        // Tapping the row kept from the compact view opens its process menu.
        cat.performClick();
        clickMenu(app.getString(R.string.running_data_kill_process));
        // The refused kill shows up only as a logged IOException whose message names "kill".
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.throwable instanceof IOException && l.msg.contains("kill")));
        // Runs the activity through its full shutdown so its refresh work stops before the next
        // test.
        controller.pause().stop().destroy();
    }

    /**
     * Reads every adapter item, including rows scrolled out of view, so the checks do not depend
     * on which rows are laid out.
     */
    private static List<TopProcessData> items(ListView list) {
        List<TopProcessData> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            items.add((TopProcessData) list.getAdapter().getItem(i));
        return items;
    }

    /**
     * Returns the adapter position of the first item with this pid, or -1 when the process is not
     * listed.
     */
    private static int position(ListView list, long pid) {
        List<TopProcessData> items = items(list);
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).pid == pid)
                return i;
        return -1;
    }

    /**
     * Checks that RSS or VSS values run from largest to smallest by comparing them with a copy
     * sorted in descending order. Equal neighbours still count as sorted. A list of zero or one
     * item never counts, so an empty refresh cannot pass.
     */
    private static boolean sorted(ListView list, boolean rss) {
        List<Long> values = new ArrayList<>();
        for (TopProcessData d : items(list))
            values.add(rss ? d.rssUsage : d.vssUsage);
        List<Long> expected = new ArrayList<>(values);
        expected.sort((a, b) -> Long.compare(b, a));
        return values.size() > 1 && values.equals(expected);
    }
}
