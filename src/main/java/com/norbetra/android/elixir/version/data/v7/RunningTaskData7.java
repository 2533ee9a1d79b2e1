/*
 * Adapts a RunningTaskInfo to RunningAbstractData, taking the package and class names of its base
 * activity as its identity. getPropertyItems shows the description, the base and top activity
 * class names, and the two activity counts. isRunning reports whether any activity in the task is
 * running. Ordering compares application labels without regard to case.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.RunningAbstractData;
import com.norbetra.android.elixir.version.data.RunningTaskData;

import java.util.LinkedList;
import java.util.List;

public class RunningTaskData7 extends RunningAbstractData implements RunningTaskData {

	protected RunningTaskInfo info;

	public RunningTaskData7(Context context, RunningTaskInfo info) {
		super(context);
		this.info = info;
	}

	public RunningTaskInfo getInfo() {
		return info;
	}

	public String getPackageName() {
		// Requires a non-null baseActivity; unlike RecentTaskData7, there is no guard here.
		return info.baseActivity.getPackageName();
	}

	@Override
	protected String getDefaultName() {
		return info.baseActivity.getClassName();
	}

	public boolean isRunning() {
		// True when at least one activity is running. For example, numActivities 3 with numRunning
		// 0 gives false.
		return info.numRunning > 0;
	}

	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> result = new LinkedList<PropertyItem>();
		new PropertyItem(context, R.string.running_task_description).value(info.description).help(R.string.running_task_description_help).add(result);
		new PropertyItem(context, R.string.running_task_baseactivity).value(info.baseActivity.getClassName()).help(R.string.running_task_baseactivity_help)
				.setLong().add(result);
		// topActivity is also dereferenced directly, so both components must be present for the
		// list to build.
		new PropertyItem(context, R.string.running_task_topactivity).value(info.topActivity.getClassName()).help(R.string.running_task_topactivity_help).setLong()
				.add(result);
		new PropertyItem(context, R.string.running_task_numactivities).value(info.numActivities).help(R.string.running_task_numactivities_help).add(result);
		new PropertyItem(context, R.string.running_task_numrunning).value(info.numRunning).help(R.string.running_task_numrunning_help).add(result);
		return result;
	}

	public int compareTo(RunningTaskData another) {
		// Ignores case, as RecentTaskData7 does, so "maps" and "Maps" compare equal.
		return getApplicationLabel().compareToIgnoreCase(another.getApplicationLabel());
	}
}
