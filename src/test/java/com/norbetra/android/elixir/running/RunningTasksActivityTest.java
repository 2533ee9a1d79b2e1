/*
 * Checks the running-tasks and recent-tasks screens against a fake package manager and
 * ActivityManager. Mail is a user app with a launcher activity and Settings is a system app. The
 * test seeds two running tasks and three recent ones, including a home task and one with id -1.
 * The running screen is checked for order, task id, running state, the system and running filters
 * and the uninstall action. The recent screen is checked for leaving out home, the empty id of the
 * id-less task, the user filter and launching. Each screen is destroyed before the next one
 * starts.
 */
package com.norbetra.android.elixir.running;

import static com.norbetra.android.elixir.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.norbetra.android.elixir.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RunningTasksActivityTest {

    /**
     * Two fixed components shared by both screens' fake data.
     */
    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Inbox");
    private static final ComponentName SETTINGS = new ComponentName("com.example.settings", "com.example.settings.Main");

    @Test
    public void runningAndRecentTasksAreListedFilteredAndOfferAppActions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, MAIL, "Mail", 0);
        install(app, SETTINGS, "Settings", ApplicationInfo.FLAG_SYSTEM);
        // Mail gets a registered activity with a launcher filter, and the recent screen's launch
        // action later starts that component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(MAIL);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(MAIL, launcher());
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // Settings is listed first with id 12 and none running, and Mail second with id 11 and one
        // running. Mail showing first on screen therefore comes from sorting by label.
        shadowOf(am).setTasks(Arrays.asList(runningTask(12, SETTINGS, 0), runningTask(11, MAIL, 1)));
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setComponent(new ComponentName("com.example.home", "com.example.home.Home"));
        // The id -1 task gets its component through an intent and the others through a
        // ComponentName. The home intent carries CATEGORY_HOME and is expected to be dropped.
        shadowOf(am).setRecentTasks(Arrays.asList(recentTask(11, MAIL), recentTask(-1, new Intent().setComponent(SETTINGS)), recentTask(13, home)));

        // running tasks: sorted by label, with task id and running state; filters; the uninstall action
        ActivityController<RunningTasksActivity> running = startFromTile(R.string.main_running, R.string.running_tasks_title, RunningTasksActivity.class);
        ListView list = running.get().findViewById(R.id.content);
        idleUntil("tasks", 10000, () -> rows(list).size() == 2 && text(rows(list).get(0), R.id.name).equals("Mail"));
        // The pid column shows the task id.
        assertEquals("11", text(rows(list).get(0), R.id.pid));
        assertEquals(app.getString(R.string.running_tasks_state_running), text(rows(list).get(0), R.id.other));
        assertEquals("Settings", text(rows(list).get(1), R.id.name));
        // Settings has numRunning 0, so its state column stays empty.
        assertEquals("", text(rows(list).get(1), R.id.other));
        running.get().findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.running_tasks_show_system));
        idleUntil("system tasks", 5000, () -> rows(list).size() == 1 && text(rows(list).get(0), R.id.name).equals("Settings"));
        running.get().findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.running_tasks_show_running));
        idleUntil("running tasks", 5000, () -> rows(list).size() == 1 && text(rows(list).get(0), R.id.name).equals("Mail"));
        rows(list).get(0).performClick();
        clickMenu(app.getString(R.string.do_uninstall));
        Intent uninstall = shadowOf(running.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The uninstall intent targets the package URI of the selected row's app.
        assertEquals("package:com.example.mail", uninstall.getDataString());
        running.pause().stop().destroy();

        // recent tasks: the home task left out, a task without id is not running; the launch action
        ActivityController<RecentTasksActivity> recent = startFromTile(R.string.main_running, R.string.recent_tasks_title, RecentTasksActivity.class);
        ListView recentList = recent.get().findViewById(R.id.content);
        // The wait also requires the second row's name to be non-empty before the labels are
        // compared.
        idleUntil("recent tasks", 10000, () -> rows(recentList).size() == 2 && !text(rows(recentList).get(1), R.id.name).isEmpty());
        assertEquals("Mail", text(rows(recentList).get(0), R.id.name));
        assertEquals(app.getString(R.string.running_tasks_state_running), text(rows(recentList).get(0), R.id.other));
        assertEquals("Settings", text(rows(recentList).get(1), R.id.name));
        // The task with id -1 shows an empty id column.
        assertEquals("", text(rows(recentList).get(1), R.id.pid));
        recent.get().findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(R.string.running_tasks_show_user));
        // The user filter leaves only Mail, the one app without FLAG_SYSTEM.
        idleUntil("user tasks", 5000, () -> rows(recentList).size() == 1);
        rows(recentList).get(0).performClick();
        clickMenu(app.getString(R.string.do_launch));
        // Launching starts the task's component, Mail's inbox.
        assertEquals(MAIL, shadowOf(recent.get()).getNextStartedActivity().getComponent());
        recent.pause().stop().destroy();
    }

    private static void install(Application app, ComponentName component, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = component.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = component.getPackageName();
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static IntentFilter launcher() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    private static RunningTaskInfo runningTask(int id, ComponentName activity, int numRunning) {
        RunningTaskInfo info = new RunningTaskInfo();
        info.id = id;
        info.baseActivity = activity;
        info.topActivity = activity;
        // numRunning 1 versus 0 is what separates Mail's running state from Settings' empty one in
        // these tests.
        info.numActivities = 1;
        info.numRunning = numRunning;
        return info;
    }

    private static RecentTaskInfo recentTask(int id, Object base) {
        RecentTaskInfo info = new RecentTaskInfo();
        info.id = id;
        // persistentId stays positive and distinct for each task: 11 gives 111, -1 gives 101 and
        // 13 gives 113.
        info.persistentId = Math.abs(id) + 100;
        // base may be a ComponentName, which is wrapped in a MAIN intent, or an Intent that is
        // used as is.
        info.baseIntent = base instanceof Intent ? (Intent) base : new Intent(Intent.ACTION_MAIN).setComponent((ComponentName) base);
        return info;
    }
}
