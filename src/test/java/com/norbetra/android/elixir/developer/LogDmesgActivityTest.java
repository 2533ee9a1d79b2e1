/*
 * Two tests of the kernel log screen. The first starts it from the developer tile, waits for its
 * list, then runs dmesg itself and compares the shown rows with the first lines of that output. It
 * goes on through the level menu, a text filter, search, save and send, using the UserSteps
 * helpers. The second builds a DmesgAdapter over four hand-made lines to check how a line splits
 * into level, time and text, and how DmesgFilter applies level and text filters. Both tear the
 * activity down at the end, so its background reading cannot run on into later tests.
 */
package com.norbetra.android.elixir.developer;

import static com.norbetra.android.elixir.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.developer.LogDmesgActivity.DmesgData;
import com.norbetra.android.elixir.developer.LogDmesgActivity.DmesgFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogDmesgActivityTest {

    @Test
    public void kernelLogIsReadFilteredSearchedSavedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Saving writes to external storage, which the shadow reports as mounted only after this
        // call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<LogDmesgActivity> controller = startFromTile(R.string.main_developer, R.string.log_dmesg_title, LogDmesgActivity.class);
        LogDmesgActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.content);
        // The log is read in the background and the adapter is set only when reading is done,
        // hence a long bound on a busy machine.
        idleUntil("the kernel log", 20000, () -> list.getAdapter() != null);
        // the same command's output read right after: the screen holds its first lines, newest first
        Process process = new ProcessBuilder("dmesg").start();
        List<String> lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).lines().collect(Collectors.toList());
        int n = list.getAdapter().getCount();
        // The second read may have gained lines since the screen read the log, so only an upper
        // bound on the row count holds.
        assertTrue(n <= lines.size());
        if (lines.isEmpty())
            return; // this machine's kernel log can't be read by this user: nothing is listed
        // The screen's lines are the first n of the later read; the last of those is the newest,
        // so it is row 0.
        List<String> shown = lines.subList(0, n);
        String newest = shown.get(n - 1);
        View first = row(list, 0);
        first.performClick();
        assertEquals(newest, ShadowToast.getTextOfLatestToast());
        // The row text drops the level and time prefix, so only the end of the raw line is
        // compared.
        assertTrue(newest.endsWith(text(first, R.id.text)));

        // warnings and above (a line without level always passes); a text filter on the message
        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.log_show_warnings));
        // Lines tagged <5>, <6> or <7> are dropped, while a line with no tag matches no pattern
        // and stays.
        idleUntil("warnings", 5000, () -> list.getAdapter().getCount() == shown.stream().filter(l -> !l.matches("<[5-7]>.*")).count());
        // First word longer than three letters in the newest row's text; get() fails the test if
        // that row has none.
        String word = Arrays.stream(text(first, R.id.text).split("[^A-Za-z]+")).filter(w -> w.length() > 3).findFirst().get();
        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.do_set_text_filter));
        enterText(word);
        // Matching ignores case, so the expected count lowercases both the line and the word.
        idleUntil("text filter", 5000, () -> list.getAdapter().getCount() == shown.stream().filter(l -> l.toLowerCase().contains(word.toLowerCase())).count());

        // search highlights the matching rows
        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.do_search));
        enterText(word);
        // Row 0 is the newest line, the one the word was taken from, so it must be highlighted.
        assertEquals(Color.WHITE, ((ColorDrawable) row(list, 0).getBackground()).getColor());

        // save and send: every line read, oldest first
        String all = shown.stream().map(l -> l + "\n").collect(Collectors.joining());
        activity.findViewById(R.id.icon_go).performClick();
        clickMenu(app.getString(R.string.do_save_data));
        idleUntil("saved", 10000, () -> dialogMessage().endsWith(".log"));
        // The dialog message ends with the saved path; everything from the first slash on is taken
        // as the file.
        File saved = new File(dialogMessage().substring(dialogMessage().indexOf('/')));
        assertEquals("dmesg", saved.getParentFile().getName());
        assertEquals(all, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        activity.findViewById(R.id.icon_go).performClick();
        clickMenu(app.getString(R.string.do_send_data));
        idleUntil("chooser", 10000, () -> shadowOf(app).peekNextStartedActivity() != null);
        // The started activity is a chooser; the send intent itself sits in its EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(all, send.getStringExtra(Intent.EXTRA_TEXT));
        controller.pause().stop().destroy();
    }

    @Test
    public void linesGiveLevelTimeAndTextAndPassTheLevelFilters() throws Exception {
        // Only create and start; the activity still begins its own log read, which is waited out
        // before the adapter checks.
        ActivityController<LogDmesgActivity> controller = Robolectric.buildActivity(LogDmesgActivity.class).create().start();
        LogDmesgActivity activity = controller.get();
        DmesgData error = new DmesgData(1000000, "<3>[12.345678] disk error");
        DmesgData early = new DmesgData(1000000, "<6>[    0.000000] booting");
        DmesgData plain = new DmesgData(1000000, "continued line");
        DmesgData debug = new DmesgData(1000000, "<7>[20.000000] debug detail");
        // The adapter is built on this activity over the four lines in order, so positions 0 to 3
        // are error, early, plain and debug.
        LogDmesgActivity.DmesgAdapter adapter = activity.new DmesgAdapter(Arrays.asList(error, early, plain, debug));
        ListView list = activity.findViewById(R.id.content);
        // the screen's own reading ends first, so that it can't reach a later test
        idleUntil("the kernel log", 20000, () -> list.getAdapter() != null);

        // A null convert view makes getView inflate a fresh row on each call.
        View row = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.time).getVisibility());
        assertEquals(activity.getString(R.string.log_level_error), text(row, R.id.level));
        assertEquals("disk error", text(row, R.id.text));
        // The padded time "[    0.000000]" still counts as a time, so the row shows it.
        row = adapter.getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.time).getVisibility());
        assertEquals(activity.getString(R.string.log_level_informational), text(row, R.id.level));
        assertEquals("booting", text(row, R.id.text));
        // A line without the <n> prefix shows no level at all.
        row = adapter.getView(2, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.level).getVisibility());
        assertEquals("continued line", text(row, R.id.text));

        DmesgFilter filter = new DmesgFilter(adapter);
        // FILTER_ERROR keeps the <3> line and the line without level and drops <6>; FILTER_INFO
        // drops the <7> line.
        assertEquals(Arrays.asList(true, false, true, false), Arrays.asList(filter.isEnabled(DmesgFilter.FILTER_ERROR, error),
                filter.isEnabled(DmesgFilter.FILTER_ERROR, early), filter.isEnabled(DmesgFilter.FILTER_ERROR, plain), filter.isEnabled(DmesgFilter.FILTER_INFO, debug)));
        assertTrue(filter.isEnabled(DmesgFilter.FILTER_INFO, early));
        // Text matching ignores case on the message.
        assertTrue(filter.isEnabled("DISK", error));
        // The time "12.345" is not part of what the text filter searches, so the error line is not
        // kept.
        assertFalse(filter.isEnabled("12.345", error));
        controller.pause().stop().destroy();
    }

    /**
     * Empty string when no dialog has been shown yet, so idleUntil conditions can call endsWith
     * without a null check.
     */
    private static String dialogMessage() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? "" : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
