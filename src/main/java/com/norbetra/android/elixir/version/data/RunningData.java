/*
 * Groups the running-process and running-service records that share one pid and derives display
 * data from them: the owning application, label, icon, system flag, counts, service times and CPU
 * share. A caller creates it with a pid and feeds records through addData; the lookups read the
 * first process record before any service record, so the order of adding decides the package name.
 * Application data, label and CPU percent are computed on first request and kept in fields, so
 * records added after the first label call do not change the label. Sorting and toString both use
 * the label.
 */
package com.norbetra.android.elixir.version.data;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PackageApi;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class RunningData implements Comparable<RunningData> {

    protected Context context;

    protected PackageApi api;

    /**
     * Linked lists keep insertion order, and getPackageName and isBackground read only the first
     * element.
     */
    protected List<RunningAppProcessData> processData = new LinkedList<RunningAppProcessData>();

    protected List<RunningServiceData> serviceData = new LinkedList<RunningServiceData>();

    protected int pid;

    protected ApplicationData appData;

    protected String applicationLabel;

    /**
     * Boxed so that null marks a value not yet computed; once set it is never refreshed.
     */
    protected Float procStatPercent;

    public RunningData(Context context, int pid) {
        this.context = context;
        // Fetched once here and used for every application, label and icon lookup below.
        this.api = ApiHandler.getPackage(context);
        this.pid = pid;
    }

    public int getPid() {
	return pid;
    }

    public void addData(RunningAppProcessData proc) {
	processData.add(proc);
    }

    public void addData(RunningServiceData service) {
	serviceData.add(service);
    }

    public List<RunningAppProcessData> getProcesses() {
	return processData;
    }

    public List<RunningServiceData> getServices() {
	return serviceData;
    }

    /**
     * First tries the package name. If that finds nothing, it tries each package listed by the
     * processes, then each service's package. A null result is not cached, so the lookup runs
     * again on the next call.
     */
    public ApplicationData getApplicationData() {
        if (appData == null) {
            appData = api.getApplication(getPackageName());
            if (appData == null) {
                for (RunningAppProcessData proc : processData) {
                    for (String pkg : proc.getInfo().pkgList) {
                        appData = api.getApplication(pkg);
                        if (appData != null)
                            break;
                    }
                    if (appData != null)
                        break;
                }
                // The check sits at the top of the loop body, so this loop does nothing when a
                // process package already matched.
                for (RunningServiceData service : serviceData) {
                    if (appData != null)
                        break;
                    appData = api.getApplication(service.getPackageName());
                }
            }
        }
        return appData;
    }

    public String getApplicationLabel() {
	if (applicationLabel == null) {
            ApplicationData data = getApplicationData();
            CharSequence label = null;
            if (data != null)
                label = api.getApplicationLabel(data.getInfo());

            // With no application found or an empty label, the package name stands in, i.e. the
            // first process name or service process.
            if (Utils.isEmpty(label))
                label = getPackageName();

            try {
                // replaceAll takes a regex, so each dot matches any character;
                // "com.google.android.apps.maps:GoogleLocationService" becomes
                // "maps:GoogleLocationService". Anything thrown here is swallowed and the label
                // stays as it was.
                label = label.toString().replaceAll("com.google.android.apps.maps:", "maps:");
            } catch (Throwable e) {
            }

            applicationLabel = label.toString();
	}
	return applicationLabel;
    }

    public ImageData getApplicationIcon() {
        ApplicationData data = getApplicationData();
	// Not cached: each call asks api again, and the platform default app icon is used when no
	// application is found.
	return data != null ? api.getApplicationIcon(data.getInfo()) : new ImageData(android.R.drawable.sym_def_app_icon);
    }

    /**
     * Only the first process record decides; a pid with only services counts as not in the
     * background.
     */
    public boolean isBackground() {
	for (RunningAppProcessData proc : processData) {
	    return proc.isBackground();
	}
	return false;
    }

    /**
     * A pid whose application cannot be resolved is reported as system.
     */
    public boolean isSystem() {
        ApplicationData appData = getApplicationData();
        if (appData == null)
            return true;
        else
            return appData.isSystem();
    }

    /**
     * The first process record's processName wins, then the first service's process, then null. A
     * name such as "pkg:remote" is not a bare package, so getApplicationData may miss on it and
     * fall back to the package lists.
     */
    public String getPackageName() {
	for (RunningAppProcessData proc : processData) {
	    return proc.getInfo().processName;
	}
	for (RunningServiceData service : serviceData) {
	    return service.getInfo().process;
	}
	return null;
    }

    /**
     * Chooses the format by which lists are non-empty; 2 processes and 0 services give
     * running_data_count_p with 2, 0 and 0 give "".
     */
    public String getProcessCountString() {
	if (!processData.isEmpty() || !serviceData.isEmpty()) {
	    if (processData.isEmpty()) {
		return context.getString(R.string.running_data_count_s, serviceData.size());
	    } else if (serviceData.isEmpty()) {
		return context.getString(R.string.running_data_count_p, processData.size());
	    } else {
		return context.getString(R.string.running_data_count_ps, processData.size(), serviceData.size());
	    }
	} else {
	    return "";
	}
    }

    /**
     * A value of -1 marks a missing time and is skipped. The largest getActiveSince ends up in
     * activeSinceMax and the largest getLastActivityTime in sinceMax, as the names stand.
     */
    public String getServiceSinceLast() {
	long sinceMax = -1;
	long activeSinceMax = -1;

	for (RunningServiceData service : serviceData) {
	    long since = service.getActiveSince();
	    long activeSince = service.getLastActivityTime();
	    if (since != -1 && since > activeSinceMax)
		activeSinceMax = since;
	    if (activeSince != -1 && activeSince > sinceMax)
		sinceMax = activeSince;
	}

	String sinceS = "";
	String activeSinceS = "";

	if (sinceMax != -1)
	    sinceS = StringUtil.getTimeString(context, sinceMax, false, false, false, 3);

	if (activeSinceMax != -1)
	    activeSinceS = StringUtil.getTimeString(context, activeSinceMax, false, false, false, 3);

	// If both format to the same text only one is shown; if one is empty the other is returned;
	// otherwise the result is "A / L" with A from getActiveSince and L from getLastActivityTime.
	if (!sinceS.equals(activeSinceS)) {
	    if (sinceS.equals(""))
		sinceS = activeSinceS;
	    else if (!activeSinceS.equals(""))
		sinceS = activeSinceS + " / " + sinceS;
	}

	return sinceS;
    }

    public float getProcStatPercent() {
	// Read once per instance for this pid; later calls return the same number even if CPU use
	// changes.
	if (procStatPercent == null)
	    procStatPercent = ApiHandler.getCpu(context).getProcStatPercent(pid);
	return procStatPercent;
    }

    @Override
    public String toString() {
        return getApplicationLabel();
    }

    /**
     * Case-sensitive comparison of labels; the first call on either side may trigger the
     * application lookup.
     */
    public int compareTo(RunningData another) {
        return getApplicationLabel().compareTo(another.getApplicationLabel());
    }
}
