/*
 * Gathers process, task, recent-task and memory information from ActivityManager and wraps each
 * platform record in a version-7 data object. Running processes and services are merged by pid
 * into RunningData groups. The count methods read the same sources and sort each entry as system
 * or user by looking up its package's FLAG_SYSTEM bit through isSystem. The protected create and
 * getMemoryData factory methods are where subclasses can supply other data classes. The context
 * and the manager are set once in the constructor and shared by every query.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.norbetra.android.elixir.version.api.ActivityApi;
import com.norbetra.android.elixir.version.data.MemoryData;
import com.norbetra.android.elixir.version.data.RecentTaskData;
import com.norbetra.android.elixir.version.data.RunningAppProcessData;
import com.norbetra.android.elixir.version.data.RunningCount;
import com.norbetra.android.elixir.version.data.RunningData;
import com.norbetra.android.elixir.version.data.RunningServiceData;
import com.norbetra.android.elixir.version.data.RunningTaskData;
import com.norbetra.android.elixir.version.data.v7.MemoryData7;
import com.norbetra.android.elixir.version.data.v7.RecentTaskData7;
import com.norbetra.android.elixir.version.data.v7.RunningAppProcessData7;
import com.norbetra.android.elixir.version.data.v7.RunningServiceData7;
import com.norbetra.android.elixir.version.data.v7.RunningTaskData7;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityApi7 implements ActivityApi {

    protected Context context;

    protected ActivityManager manager;

    public ActivityApi7(Context context) {
        this.context = context;
        this.manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public List<RunningData> getRunningData() {
        // Keys groups by pid so that a process and the services it hosts end up in one
        // RunningData. The returned order follows the HashMap, not the platform lists.
        Map<Integer, RunningData> map = new HashMap<Integer, RunningData>();
        for (RunningAppProcessInfo info : manager.getRunningAppProcesses())
            getRunningData(map, info.pid).addData(createRunningAppProcessData(info));
        // Integer.MAX_VALUE asks for every running service rather than a capped number.
        for (RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE))
            getRunningData(map, info.pid).addData(createRunningServiceData(info));
        List<RunningData> list = new LinkedList<RunningData>();
        list.addAll(map.values());
        return list;
    }

    /**
     * Get-or-create lookup. The first call for a pid builds and stores a new RunningData, and
     * later calls for that pid return the same instance, so both loops above add to one group.
     */
    protected RunningData getRunningData(Map<Integer, RunningData> map, int pid) {
        RunningData data = map.get(pid);
        if (data == null) {
            data = new RunningData(context, pid);
            map.put(pid, data);
        }
        return data;
    }

    protected RunningAppProcessData createRunningAppProcessData(RunningAppProcessInfo info) {
        return new RunningAppProcessData7(context, info);
    }

    protected RunningServiceData createRunningServiceData(RunningServiceInfo info) {
        return new RunningServiceData7(context, info);
    }

    @Override
    public RunningCount getRunningDataCount() {
        // Sets count each pid once, so a process seen again through its services does not raise
        // the total.
        Set<Integer> userPids = new HashSet<Integer>();
        Set<Integer> systemPids = new HashSet<Integer>();

        PackageManager packageManager = context.getPackageManager();

        for (RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // The process name is looked up as a package name. When no installed package has that
            // name, isSystem returns null and the entry is left out of both counts.
            Boolean isSystem = isSystem(packageManager, info.processName);
            if (isSystem != null)
                if (isSystem)
                    systemPids.add(info.pid);
                else
                    userPids.add(info.pid);
        }
        for (RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            Boolean isSystem = isSystem(packageManager, info.process);
            if (isSystem != null)
                if (isSystem)
                    systemPids.add(info.pid);
                else
                    userPids.add(info.pid);
        }
        RunningCount count = new RunningCount();
        count.system = systemPids.size();
        count.user = userPids.size();
        return count;
    }

    /**
     * Returns true only for tasks that have at least one running activity and pass the prefix
     * check below. Callers apply it only when forWidget is set.
     */
    protected boolean acceptRunningTaskInfoForWidget(RunningTaskInfo info) {
        if (info.numRunning == 0)
            return false;
        // Skip the app's own menu widget activities
        if (info.topActivity.getClassName().startsWith("com.norbetra.android.elixir.widgets.menu"))
            return false;
        return true;
    }

    @Override
    public List<RunningTaskData> getRunningTasks(boolean forWidget) {
        List<RunningTaskData> tasks = new LinkedList<RunningTaskData>();
        // If Utils.notEmpty rejects the list, an empty list is returned. With forWidget false,
        // every task is kept.
        List<RunningTaskInfo> runningTasks = manager.getRunningTasks(Integer.MAX_VALUE);
        if (Utils.notEmpty(runningTasks)) {
            for (RunningTaskInfo info : runningTasks) {
                if (forWidget && !acceptRunningTaskInfoForWidget(info))
                    continue;
                RunningTaskData data = createRunningTaskData(info);
                tasks.add(data);
            }
        }
        return tasks;
    }

    protected RunningTaskData createRunningTaskData(RunningTaskInfo info) {
        return new RunningTaskData7(context, info);
    }

    @Override
    public RunningCount getRunningTaskCount(boolean forWidget) {
        RunningCount count = new RunningCount();
        List<RunningTaskInfo> runningTasks = manager.getRunningTasks(Integer.MAX_VALUE);
        if (Utils.notEmpty(runningTasks)) {
            PackageManager packageManager = context.getPackageManager();
            for (RunningTaskInfo info : runningTasks) {
                if (forWidget && !acceptRunningTaskInfoForWidget(info))
                    continue;
                // Tasks are sorted by the package of their base activity. Unknown packages are
                // skipped, so system plus user can be lower than the number of accepted tasks.
                Boolean isSystem = isSystem(packageManager, info.baseActivity.getPackageName());
                if (isSystem != null)
                    if (isSystem)
                        count.system++;
                    else
                        count.user++;
            }
        }
        return count;
    }

    @Override
    public List<RecentTaskData> getRecentTasks(boolean forWidget) {
        List<RecentTaskData> tasks = new LinkedList<RecentTaskData>();
        // With flags 0, tasks marked as excluded from recents are not returned.
        List<RecentTaskInfo> recentTasks = manager.getRecentTasks(Integer.MAX_VALUE, 0);
        if (Utils.notEmpty(recentTasks)) {
            // index counts only the tasks that are kept, so it stays contiguous. For recent
            // entries [home, A, no-intent, B], A gets 0 and B gets 1.
            int index = 0;
            for (RecentTaskInfo info : recentTasks) {
                // Entries with no base intent or no component can't be tied to a package, and the
                // home screen is left out of the list.
                if (info.baseIntent == null || info.baseIntent.getComponent() == null || info.baseIntent.hasCategory(Intent.CATEGORY_HOME))
                    continue;
                RecentTaskData data = createRecentTaskData(index, info);
                tasks.add(data);
                index++;
            }
        }
        return tasks;
    }

    protected RecentTaskData createRecentTaskData(int index, RecentTaskInfo info) {
        return new RecentTaskData7(context, index, info);
    }

    @Override
    public RunningCount getRecentTaskCount(boolean forWidget) {
        RunningCount count = new RunningCount();
        List<RecentTaskInfo> recentTasks = manager.getRecentTasks(Integer.MAX_VALUE, 0);
        if (Utils.notEmpty(recentTasks)) {
            PackageManager packageManager = context.getPackageManager();
            for (RecentTaskInfo info : recentTasks) {
                // Uses the same exclusions as getRecentTasks, so the count matches the listed
                // entries except those whose package lookup fails.
                if (info.baseIntent == null || info.baseIntent.getComponent() == null || info.baseIntent.hasCategory(Intent.CATEGORY_HOME))
                    continue;
                Boolean isSystem = isSystem(packageManager, info.baseIntent.getComponent().getPackageName());
                if (isSystem != null)
                    if (isSystem)
                        count.system++;
                    else
                        count.user++;
            }
        }
        return count;
    }

    /**
     * Gives a three-way result: TRUE for packages flagged FLAG_SYSTEM, FALSE for other installed
     * packages, and null when getApplicationInfo throws NameNotFoundException. Callers drop the
     * null entries rather than count them.
     */
    protected Boolean isSystem(PackageManager manager, String packageName) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = manager.getApplicationInfo(packageName, 0);
        } catch (NameNotFoundException e) {
        }
        return appInfo == null ? null : Utils.hasFlag(appInfo.flags, ApplicationInfo.FLAG_SYSTEM);
    }

    @Override
    public boolean stopProcess(int pid) {
        try {
            IOUtils.executeProcess("su", "kill " + pid);
            return true;
        } catch (Throwable t) {
            Utils.log(t);
            return false;
        }
    }

    @Override
    public boolean stopProcess(String packageName) {
        // Stopping by package name is not offered at this level and always reports failure.
        return false;
    }

    @Override
    public MemoryData getMemoryData() {
        // getMemoryInfo fills the supplied object in place. The protected overload then wraps it,
        // which lets subclasses substitute their own MemoryData.
        MemoryInfo memoryInfo = new MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        return getMemoryData(memoryInfo);
    }

    protected MemoryData getMemoryData(MemoryInfo memoryInfo) {
        return new MemoryData7(context, memoryInfo);
    }

}
