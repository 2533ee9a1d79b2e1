/*
 * Stops packages and gathers running-process information from a shell command, the
 * AndroidProcesses library and ActivityManager. stopProcess tries an am force-stop command first
 * and otherwise inspects the running app processes. The counting and listing methods merge app
 * processes with running services, keyed by process id, so a process that also hosts services is
 * counted or listed once.
 */
package com.norbetra.android.elixir.version.api.v22;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.norbetra.android.elixir.version.api.v21.ActivityApi21;
import com.norbetra.android.elixir.version.data.RunningCount;
import com.norbetra.android.elixir.version.data.RunningData;
import com.norbetra.android.util.RootUtils;
import com.norbetra.android.util.Utils;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityApi22 extends ActivityApi21 {

    public ActivityApi22(Context context) {
        super(context);
    }

    @Override
    public Boolean stopProcess(String packageName, boolean stopService) {
        try {
            // If the command result is not ok, or anything is thrown (which is logged), control
            // falls through to the process-list route below.
            String cmd = "am force-stop " + packageName;
            if (RootUtils.executeProcess(false, cmd, true).isOk())
                return true;
        } catch (Throwable t) {
            Utils.log(t);
        }
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
        // Only the first process whose package matches decides the outcome; later matches are
        // never examined.
        for (AndroidAppProcess process : processes) {
            if (process.getPackageName().equals(packageName)) {
                // A foreground process is killed by pid unless stopService is set and a running
                // service shares its pid, in which case false is returned and nothing is stopped.
                // Background processes go through killBackgroundProcesses and report true.
                if (process.foreground) {
                    boolean serviceRunning = false;
                    if (stopService) {
                        List<ActivityManager.RunningServiceInfo> serviceInfos = manager.getRunningServices(Integer.MAX_VALUE);
                        for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
                            if (serviceInfo.pid == process.pid) {
                                serviceRunning = true;
                                break;
                            }
                        }
                    }
                    if (!serviceRunning) {
                        boolean res = stopProcess(process.pid);
                        return res;
                    } else {
                        return false;
                    }
                } else {
                    manager.killBackgroundProcesses(packageName);
                    return true;
                }
            }
        }
        // null means no running process of that package was found, unlike false, which means the
        // stop was refused or did not succeed.
        return null;
    }

    @Override
    public RunningCount getRunningDataCount(List<String> exclude) {
        // Pids are collected in sets rather than counted, so a pid seen both as an app process and
        // as a service host adds one, not two.
        Set<Integer> userProcessesId = new HashSet<Integer>();
        Set<Integer> systemProcessesId = new HashSet<Integer>();
        PackageManager packageManager = context.getPackageManager();
        List<AndroidAppProcess> runningAppProcesses = AndroidProcesses.getRunningAppProcesses();
        for (AndroidAppProcess process : runningAppProcesses) {
            String packageName = process.getPackageName();
            if (exclude != null && exclude.contains(packageName))
                continue;
            // A null from isSystem drops the entry from both counts.
            Boolean system = isSystem(packageManager, packageName);
            if (system == null)
                continue;
            if (system)
                systemProcessesId.add(process.pid);
            else
                userProcessesId.add(process.pid);
        }
        List<ActivityManager.RunningServiceInfo> serviceInfos = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
            // Each service is classified by passing its process name to isSystem in place of a
            // package name.
            Boolean system = isSystem(packageManager, serviceInfo.process);
            if (system == null)
                continue;
            if (system)
                systemProcessesId.add(serviceInfo.pid);
            else
                userProcessesId.add(serviceInfo.pid);
        }
        RunningCount runningCount = new RunningCount();
        runningCount.system = systemProcessesId.size();
        runningCount.user = userProcessesId.size();
        return runningCount;
    }

    @Override
    public List<RunningData> getRunningData(List<String> exclude) {
        // Entries are grouped by pid, so each pid's RunningData gathers both its app-process and
        // its service details.
        Map<Integer, RunningData> dataByPid = new HashMap<Integer, RunningData>();
        List<ActivityManager.RunningAppProcessInfo> activitiesProcesses = AndroidProcesses.getRunningAppProcessInfo(context);
        for (ActivityManager.RunningAppProcessInfo process : activitiesProcesses) {
            // An app process is excluded only by the first package in its pkgList. A process with
            // an empty pkgList is kept.
            if (exclude != null && process.pkgList.length > 0 && exclude.contains(process.pkgList[0]))
                continue;
            getRunningData(dataByPid, process.pid).addData(createRunningAppProcessData(process));
        }
        List<ActivityManager.RunningServiceInfo> serviceInfos = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
            // Services are matched against exclude by their process name.
            if (exclude != null && exclude.contains(serviceInfo.process))
                continue;
            getRunningData(dataByPid, serviceInfo.pid).addData(createRunningServiceData(serviceInfo));
        }

        List<RunningData> data = new LinkedList<RunningData>();
        // Output order follows HashMap iteration, not pid or start order.
        data.addAll(dataByPid.values());
        return data;
    }

}
