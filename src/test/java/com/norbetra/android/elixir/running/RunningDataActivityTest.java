/*
 * Exercises the running-apps list against a fake ActivityManager holding one foreground process
 * for this app and one service of an uninstalled package. The main test waits for the rows to
 * fill, then checks CPU and memory values and each sort option, including whether it is saved. It
 * also checks the user, system and text filters, and the log and stop actions in the row menu. The
 * other tests cover a batch mode and sort chosen while the load is held back after a recreate, and
 * a service in the app's :remote process that shows the app's label. Every test destroys its
 * activity through the controller at the end.
 */
package com.norbetra.android.elixir.running;

import static com.norbetra.android.elixir.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.developer.LogLogcatActivity;
import com.norbetra.android.elixir.util.PreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RunningDataActivityTest {

    @Test
    public void runningAppsShowCpuMemoryAndAreFilteredSortedStoppedAndLogged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        // the app's process: one the test started, gone before it is stopped, so the stop can't hit a live process
        Process child = new ProcessBuilder("sleep", "1").start();
        // The fake process gets the child's pid, which the logs action later passes on.
        int gone = (int) child.pid();
        RunningAppProcessInfo process = new RunningAppProcessInfo(pkg, gone, new String[] { pkg });
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // a service of a package that is not installed, hosted by this test's own process (which top lists)
        RunningServiceInfo service = new RunningServiceInfo();
        service.pid = (int) ProcessHandle.current().pid();
        // The process name equals the uninstalled package, so its row is labelled with the raw
        // name com.example.sync.
        service.process = "com.example.sync";
        service.service = new ComponentName("com.example.sync", "com.example.sync.SyncService");
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // The fake lists replace the system's, so the screen works from just these two entries.
        shadowOf(am).setProcesses(Collections.singletonList(process));
        shadowOf(am).setServices(Collections.singletonList(service));

        ActivityController<RunningDataActivity> controller = startFromTile(R.string.main_running, 0, RunningDataActivity.class);
        RunningDataActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.content);
        String appLabel = app.getString(R.string.app_name);
        // sorted by name; the service's row gets CPU and RSS from top, total CPU from /proc
        idleUntil("CPU from top", 30000, () -> rows(list).size() == 2 && !text(rows(list).get(1), R.id.cpu).isEmpty());
        List<View> rows = rows(list);
        assertEquals(appLabel, text(rows.get(0), R.id.name));
        // count_p with 1 means one process for the app row, and the service row uses count_s with
        // 1 for one service.
        assertEquals(app.getString(R.string.running_data_count_p, 1), text(rows.get(0), R.id.column_1_2));
        View sync = rows.get(1);
        assertEquals("com.example.sync", text(sync, R.id.name));
        assertEquals(app.getString(R.string.running_data_count_s, 1), text(sync, R.id.column_1_2));
        // Only the formats are checked, because the values come from the live machine: a whole
        // percent, a number with a unit, and a total carrying a percent sign.
        assertTrue(text(sync, R.id.cpu).matches("\\d+%"));
        assertTrue(text(sync, R.id.column_2_2).matches("[\\d.]+ \\S+"));
        assertTrue(text(sync, R.id.cpu_total).matches("[\\d.,]+% .+"));

        // sort by memory: the row with the larger RSS first; the choice is kept
        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.running_data_sort_by_memory));
        idleUntil("memory order", 10000, () -> text(rows(list).get(0), R.id.name).equals("com.example.sync"));
        // The choice is stored under _prefRunningDataSorting as the State constant, read back here
        // with a default of 0.
        assertEquals(RunningDataActivity.State.SORT_BY_MEMORY,
                PreferencesUtil.getInt(app, "_prefRunningDataSorting", 0));
        // sort by traffic: rows show total, in and out
        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.running_data_sort_by_traffic));
        // In traffic order each row switches to its three-column layout, whose first column starts
        // with the total label.
        idleUntil("traffic columns", 10000, () -> rows(list).get(0).findViewById(R.id.three_column_row).getVisibility() == View.VISIBLE);
        assertTrue(text(rows(list).get(0), R.id.column_1_3).startsWith(app.getString(R.string.label_total)));

        // filters: user apps, system (unknown packages count as system), text
        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.running_data_show_user));
        // Only the app's own row counts as a user app, because the uninstalled sync package is
        // treated as system.
        idleUntil("user filter", 5000, () -> rows(list).size() == 1);
        assertEquals(appLabel, text(rows(list).get(0), R.id.name));
        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.running_data_show_system));
        idleUntil("system filter", 5000, () -> rows(list).size() == 1 && text(rows(list).get(0), R.id.name).equals("com.example.sync"));
        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.do_set_text_filter));
        // The text filter must keep the app's row and drop com.example.sync, so UTIL has to match
        // the app's entry and not the sync one.
        enterText("UTIL");
        idleUntil("text filter", 5000, () -> rows(list).size() == 1 && text(rows(list).get(0), R.id.name).equals(appLabel));

        // the app's row: view its logs, stop it (su kill runs and is refused: the process is gone)
        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.do_clear_filter));
        idleUntil("all rows", 5000, () -> rows(list).size() == 2);
        assertEquals(appLabel, text(rows(list).get(0), R.id.name));
        // Waiting for the child to exit ensures its pid is dead before the stop action targets it.
        child.waitFor();
        View appRow = rows(list).get(0);
        appRow.performClick();
        clickMenu(app.getString(R.string.running_data_view_logs));
        Intent logs = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogLogcatActivity.class.getName(), logs.getComponent().getClassName());
        // The logs screen receives the process's pid as a string extra.
        assertEquals(Integer.toString(gone), logs.getStringExtra(LogLogcatActivity.EXTRA_PID));
        appRow.performClick();
        clickMenu(app.getString(R.string.running_data_kill_process));
        // The kill attempt must log an IOException whose message mentions kill. The refusal toast
        // follows, and the app details screen opens for the package.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.throwable instanceof IOException && l.msg.contains("kill")));
        assertEquals(app.getString(R.string.running_data_cant_kill), ShadowToast.getTextOfLatestToast());
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(pkg, details.getData().getSchemeSpecificPart());
        // Running the lifecycle through to destroy lets the activity's own cleanup run before the
        // test ends.
        controller.pause().stop().destroy();
    }

    /** A rotation while the list loads drops the wait dialog: batch mode and a sort picked before the list is in still work. */
    @Test
    public void batchModeAndSortPickedBeforeTheListIsLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        List<Runnable> held = new ArrayList<>();
        // Background tasks are collected instead of run, so the initial load only completes if it
        // is run by hand.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // recreate() stands in for the rotation while the load is still pending.
        ActivityController<RunningDataActivity> controller = startFromTile(R.string.main_running, 0, RunningDataActivity.class).recreate();
        RunningDataActivity activity = controller.get();

        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.do_turn_batch_mode_on));
        activity.findViewById(R.id.icon_list).performClick();
        // The menu now offers batch mode off, which shows the first choice took effect without a
        // loaded list.
        assertTrue(menuLabels().contains(app.getString(R.string.do_turn_batch_mode_off)));
        clickMenu(app.getString(R.string.running_data_sort_by_memory));
        // The last held task is the one the sort queued, and earlier ones, including the load,
        // stay unrun.
        held.get(held.size() - 1).run(); // the sort; the load stays held
        idle();
        assertEquals(RunningDataActivity.State.SORT_BY_MEMORY, PreferencesUtil.getInt(app, "_prefRunningDataSorting", 0));
        controller.pause().stop().destroy();
    }

    /** A service of an installed app running alone in the app's sub-process ("<pkg>:remote"): its row shows the app. */
    @Test
    public void serviceInTheAppsSubProcessShowsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        RunningServiceInfo service = new RunningServiceInfo();
        // An arbitrary pid; no process list is set in this test.
        service.pid = 4242;
        service.process = pkg + ":remote";
        service.service = new ComponentName(pkg, pkg + ".SyncService");
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(service));

        ActivityController<RunningDataActivity> controller = startFromTile(R.string.main_running, 0, RunningDataActivity.class);
        ListView list = controller.get().findViewById(R.id.content);
        // the app's own process and the service's one
        idleUntil(() -> rows(list).size() == 2);
        String appLabel = app.getString(R.string.app_name);
        // Both rows resolve to the app's label because the service's package is installed, unlike
        // com.example.sync in the first test.
        assertEquals(Arrays.asList(appLabel, appLabel), rows(list).stream().map(row -> text(row, R.id.name)).collect(Collectors.toList()));
        controller.pause().stop().destroy();
    }
}
