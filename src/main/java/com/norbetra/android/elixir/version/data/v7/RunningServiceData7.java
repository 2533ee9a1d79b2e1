/*
 * Adapts a RunningServiceInfo to RunningAbstractData, taking the package from the service
 * component and the default name from the hosting process. Helper methods turn raw fields into
 * display values: an age on the elapsed-realtime clock, an idle time on the uptime clock, a list
 * of flag words, and a restart time or null. getPropertyItems formats the times with
 * StringUtil.getTimeString and adds the remaining counters as raw numbers. Times are computed at
 * call time, so rows built at different moments can differ.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.os.SystemClock;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.RunningAbstractData;
import com.norbetra.android.elixir.version.data.RunningServiceData;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class RunningServiceData7 extends RunningAbstractData implements RunningServiceData {

	protected RunningServiceInfo info;

	public RunningServiceData7(Context context, RunningServiceInfo info) {
		super(context);
		this.info = info;
	}

	public RunningServiceInfo getInfo() {
		return info;
	}

	public String getPackageName() {
		// Requires a non-null service component, because info.service is dereferenced directly.
		return info.service.getPackageName();
	}

	@Override
	protected String getDefaultName() {
		return info.process;
	}

	/**
	 * Elapsed time since activeSince on the elapsedRealtime clock. For example, elapsed realtime 50000 with
	 * activeSince 20000 gives 30000 ms. A negative activeSince or a negative difference gives 0.
	 */
	public long getActiveSince() {
		if (info.activeSince >= 0) {
			long result = SystemClock.elapsedRealtime() - info.activeSince;
			if (result >= 0) {
				return result;
			}
		}
		return 0;
	}

	public long getLastActivityTime() {
		// Subtracts from uptimeMillis because lastActivityTime is stamped on the uptime clock. For
		// example, uptime 90000 and lastActivityTime 60000 give 30000 ms. Unlike getActiveSince,
		// no clamping is applied.
		return SystemClock.uptimeMillis() - info.lastActivityTime;
	}

	public String getFlags() {
		// Each set flag adds one word through StringUtil.append, in the fixed order foreground,
		// persistent, started, system. For example, foreground plus started gives those two words
		// in that order, and no flags give an empty string.
		int flags = info.flags;
		StringBuilder sb = new StringBuilder();
		if (Utils.hasFlag(flags, RunningServiceInfo.FLAG_FOREGROUND)) {
			StringUtil.append(sb, "foreground");
		}
		if (Utils.hasFlag(flags, RunningServiceInfo.FLAG_PERSISTENT_PROCESS)) {
			StringUtil.append(sb, "persistent");
		}
		if (Utils.hasFlag(flags, RunningServiceInfo.FLAG_STARTED)) {
			StringUtil.append(sb, "started");
		}
		if (Utils.hasFlag(flags, RunningServiceInfo.FLAG_SYSTEM_PROCESS)) {
			StringUtil.append(sb, "system");
		}
		return sb.toString();
	}

	public String getRestarting() {
		// Zero gives null, so the row has no value. Any other value is formatted with the same
		// getTimeString options as the other time rows.
		return info.restarting == 0 ? null : StringUtil.getTimeString(context, info.restarting, true, false, false);
	}

	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> result = new LinkedList<PropertyItem>();
		new PropertyItem(context, R.string.running_service_package).value(info.service.getPackageName()).help(R.string.running_service_package_help).add(result);
		// getShortClassName drops the package prefix when the class lives in the component's own
		// package, which keeps the long row shorter.
		new PropertyItem(context, R.string.running_service_classname).value(info.service.getShortClassName()).help(R.string.running_service_classname_help).setLong()
				.add(result);
		new PropertyItem(context, R.string.running_service_process).value(info.process).help(R.string.running_service_process_help).add(result);
		new PropertyItem(context, R.string.running_service_pid).value(info.pid).help(R.string.running_service_pid_help).add(result);
		new PropertyItem(context, R.string.running_service_uid).value(info.uid).help(R.string.running_service_uid_help).add(result);
		new PropertyItem(context, R.string.running_service_flags).value(getFlags()).help(R.string.running_service_flags_help).add(result);
		// getActiveSince has already been clamped to zero or more, so this row never formats a
		// negative age.
		new PropertyItem(context, R.string.running_service_activesince).value(StringUtil.getTimeString(context, getActiveSince(), true, false, false)).help(R.string.running_service_activesince_help).add(
				result);
		new PropertyItem(context, R.string.running_service_lastactivitytime).value(StringUtil.getTimeString(context, getLastActivityTime(), true, false, false))
				.help(R.string.running_service_lastactivitytime_help).add(result);
		new PropertyItem(context, R.string.running_service_restarting).value(getRestarting()).help(R.string.running_service_restarting_help).add(result);
		new PropertyItem(context, R.string.running_service_clientcount).value(info.clientCount).help(R.string.running_service_clientcount_help).add(result);
		new PropertyItem(context, R.string.running_service_clientpackage).value(info.clientPackage).help(R.string.running_service_clientpackage_help).add(result);
		new PropertyItem(context, R.string.running_service_crashcount).value(info.crashCount).help(R.string.running_service_crashcount_help).add(result);
		return result;
	}

	public int compareTo(RunningServiceData another) {
		// Label ordering is case-sensitive, matching RunningAppProcessData7 but not the task
		// classes.
		return getApplicationLabel().compareTo(another.getApplicationLabel());
	}
}
