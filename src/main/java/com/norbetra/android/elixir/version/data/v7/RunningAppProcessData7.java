/*
 * Adapts a RunningAppProcessInfo to RunningAbstractData, using the process name both as the
 * package name and as the default name. Two switch helpers translate the importance and
 * importance-reason codes into localized labels and fall back to the raw number for codes they do
 * not list. getPropertyItems gathers those labels together with process name, package list, pid,
 * uid and lru into display rows. Ordering is by application label and is case-sensitive, unlike
 * the two task classes.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.RunningAbstractData;
import com.norbetra.android.elixir.version.data.RunningAppProcessData;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RunningAppProcessData7 extends RunningAbstractData implements RunningAppProcessData {

	protected RunningAppProcessInfo info;

	public RunningAppProcessData7(Context context, RunningAppProcessInfo info) {
		super(context);
		this.info = info;
	}

	public RunningAppProcessInfo getInfo() {
		return info;
	}

	public String getPackageName() {
		// Returns the process name, not an entry of pkgList. A process named with a suffix, such
		// as com.example:remote, yields that full string.
		return info.processName;
	}

	@Override
	protected String getDefaultName() {
		return info.processName;
	}

	public String getImportanceString() {
		// Codes not listed here show as their number. For example, an importance of 150 displays
		// "150" rather than an unknown label.
		switch (info.importance) {
		case RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
			return context.getString(R.string.running_app_process_importance_background);
		case RunningAppProcessInfo.IMPORTANCE_EMPTY:
			return context.getString(R.string.running_app_process_importance_empty);
		case RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
			return context.getString(R.string.running_app_process_importance_foreground);
		case RunningAppProcessInfo.IMPORTANCE_SERVICE:
			return context.getString(R.string.running_app_process_importance_service);
		case RunningAppProcessInfo.IMPORTANCE_VISIBLE:
			return context.getString(R.string.running_app_process_importance_visible);
		default:
			return Integer.toString(info.importance);
		}
	}

	/**
	 * Uses strict equality with the background constant, so other levels such as empty return
	 * false.
	 */
	public boolean isBackground() {
		return info.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
	}

	public String getImportanceReasonString() {
		// REASON_UNKNOWN maps to the shared unknown string. Unlisted codes still fall back to
		// their number, as in getImportanceString.
		switch (info.importanceReasonCode) {
		case RunningAppProcessInfo.REASON_UNKNOWN:
			return context.getString(R.string.unknown);
		case RunningAppProcessInfo.REASON_PROVIDER_IN_USE:
			return context.getString(R.string.running_app_process_importance_reason_provider_in_use);
		case RunningAppProcessInfo.REASON_SERVICE_IN_USE:
			return context.getString(R.string.running_app_process_importance_reason_service_in_use);
		default:
			return Integer.toString(info.importanceReasonCode);
		}
	}

	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> result = new LinkedList<PropertyItem>();
		new PropertyItem(context, R.string.running_app_process_processname).value(info.processName).help(R.string.running_app_process_processname_help).add(result);
		// Arrays.toString renders the package array as "[a, b]" and gives "null" for a null array.
		new PropertyItem(context, R.string.running_app_process_packagelist).value(Arrays.toString(info.pkgList)).help(R.string.running_app_process_packagelist_help)
				.setLong().add(result);
		new PropertyItem(context, R.string.running_app_process_pid_prop).value(info.pid).help(R.string.running_app_process_pid_help).add(result);
		new PropertyItem(context, R.string.running_app_process_uid).value(info.uid).help(R.string.running_app_process_uid_help).add(result);
		new PropertyItem(context, R.string.running_app_process_lru).value(info.lru).help(R.string.running_app_process_lru_help).add(result);
		new PropertyItem(context, R.string.running_app_process_importance).value(getImportanceString()).help(R.string.running_app_process_importance_help).add(result);
		new PropertyItem(context, R.string.running_app_process_importance_reason).value(getImportanceReasonString())
				.help(R.string.running_app_process_importance_reason_help).add(result);
		// A pid of 0 becomes null, so no reason process is shown. For example, 0 gives null while
		// 1234 gives "1234".
		new PropertyItem(context, R.string.running_app_process_importance_reasonpid).value(info.importanceReasonPid == 0 ? null : Integer.toString(info.importanceReasonPid))
				.help(R.string.running_app_process_importance_reasonpid_help).add(result);
		return result;
	}

	public int compareTo(RunningAppProcessData another) {
		// The comparison is case-sensitive, so "Zed" sorts before "apple".
		return getApplicationLabel().compareTo(another.getApplicationLabel());
	}
}
