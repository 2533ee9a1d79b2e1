/*
 * Groups the processes and services that share one process id and derives display values from
 * them: a label, an icon, system and background flags, a count summary, a time summary and a CPU
 * share. Callers create one instance per pid and feed it through addData before reading anything.
 * The name used for the application lookup comes from the first added process or, if there is
 * none, the first service. Once the application lookup succeeds, its result is cached in appData,
 * and the label it yields also sets the sort order in compareTo.
 */
package com.norbetra.android.elixir.running;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.Utils;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PackageApi;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.RunningAppProcessData;
import com.norbetra.android.elixir.version.data.RunningServiceData;

import java.util.LinkedList;
import java.util.List;

public class RunningData implements Comparable<RunningData>
{
	protected Context context;
	protected PackageApi api;
	protected int pid;
	protected List<RunningAppProcessData> processData = new LinkedList<RunningAppProcessData>();
	protected List<RunningServiceData> serviceData = new LinkedList<RunningServiceData>();
	protected ApplicationData appData;

	public RunningData(Context context, int pid)
	{
		this.context = context;
		this.api = ApiHandler.getPackage(context);
		this.pid = pid;
	}

	public int getPid()
	{
		return pid;
	}

	public void addData(RunningAppProcessData data)
	{
		processData.add(data);
	}

	public void addData(RunningServiceData data)
	{
		serviceData.add(data);
	}

	public List<RunningAppProcessData> getProcesses()
	{
		return processData;
	}

	public List<RunningServiceData> getServices()
	{
		return serviceData;
	}

	/**
	 * Looks the application up by the process-derived name. A null result is not cached, so the
	 * lookup repeats on every call until it returns something.
	 */
	public ApplicationData getApplicationData()
	{
		if (appData == null)
			appData = api.getApplication(getPackageName());
		return appData;
	}

	public String getApplicationLabel()
	{
		ApplicationData appData = getApplicationData();
		CharSequence label = null;
		if (appData != null)
			label = api.getApplicationLabel(appData.getInfo());
		// Falls back to the process name when there is no application or its label is null or
		// zero-length. One fixed long process-name prefix is then shortened to "maps:".
		if (Utils.isEmpty(label))
			label = getPackageName();
		return label.toString().replaceAll("com.google.android.apps.maps:", "maps:");
	}

	public ImageData getApplicationIcon()
	{
		ApplicationData appData = getApplicationData();
		if (appData != null)
			return api.getApplicationIcon(appData.getInfo());
		else
			return new ImageData(Integer.valueOf(android.R.drawable.sym_def_app_icon));
	}

	public boolean isBackground()
	{
		// Only the first process is considered
		for (RunningAppProcessData processData : processData)
			return processData.isBackground();
		return false;
	}

	public boolean isSystem()
	{
		ApplicationData appData = getApplicationData();
		// A process with no matching application is counted as a system one.
		return appData == null || appData.isSystem();
	}

	public String getPackageName()
	{
		// The first process name, or else the first service's process name
		for (RunningAppProcessData processData : processData)
			return processData.getInfo().processName;
		for (RunningServiceData serviceData : serviceData)
			return serviceData.getInfo().process;
		return null;
	}

	public String getProcessCountString()
	{
		// Chooses one of three format strings by which lists are non-empty. For example, 2
		// processes and 1 service use the combined form with 2 and 1. With both lists empty it
		// returns an empty string.
		if (processData.isEmpty() && serviceData.isEmpty())
			return "";
		else if (processData.isEmpty())
			return context.getString(R.string.running_data_count_s, serviceData.size());
		else if (serviceData.isEmpty())
			return context.getString(R.string.running_data_count_p, processData.size());
		else
			return context.getString(R.string.running_data_count_ps, processData.size(), serviceData.size());
	}

	public String getServiceSinceLast()
	{
		// Tracks the latest start time and the latest activity time across all services. Here -1
		// means nothing has been seen, and entries reporting -1 are skipped.
		long latestActiveSince = -1, lastActivity = -1;
		for (RunningServiceData serviceData : serviceData)
		{
			long activeSince = serviceData.getActiveSince();
			long lastActivityTime = serviceData.getLastActivityTime();
			if ((activeSince != -1) && (activeSince > latestActiveSince))
				latestActiveSince = activeSince;
			if ((lastActivityTime != -1) && (lastActivityTime > lastActivity))
				lastActivity = lastActivityTime;
		}

		String lastActivityString = lastActivity == -1 ? "" : StringUtil.getTimeString(context, lastActivity, false, false, false, 3);
		String activeSinceString = latestActiveSince == -1 ? "" : StringUtil.getTimeString(context, latestActiveSince, false, false, false, 3);

		// A single time is shown when both times format to the same text or only one exists.
		// Otherwise it shows start time / last activity.
		if (lastActivityString.equals(activeSinceString))
			return lastActivityString;
		else if (lastActivityString.equals(""))
			return activeSinceString;
		else if (activeSinceString.equals(""))
			return lastActivityString;
		else
			return activeSinceString + " / " + lastActivityString;
	}

	public float getProcStatPercent()
	{
		return ApiHandler.getCpu(context).getProcStatPercent(pid);
	}

	@Override
	public int compareTo(RunningData another)
	{
		return getApplicationLabel().compareTo(another.getApplicationLabel());
	}
}
