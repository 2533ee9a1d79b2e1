/*
 * Wraps an ActivityInfo and renders its manifest settings as property rows. Bit-field settings
 * (config changes, flags) are tested flag by flag, so several names can appear. Single-valued
 * settings (launch mode, screen orientation, and the soft-input state and adjust parts) are
 * compared for equality. Each helper returns a StringBuilder of names joined with
 * StringUtil.append, so a subclass can call super and append names for newer API levels.
 * sbToString turns an empty builder into null before the value goes into a row.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.WindowManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.ActivityData;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class ActivityData7 implements ActivityData {

	protected Context context;
	protected ActivityInfo info;

	public ActivityData7(Context context, ActivityInfo info) {
		this.context = context;
		this.info = info;
	}

	public ActivityInfo getInfo() {
		return info;
	}

	public ComponentName getComponentName() {
		// Built from the package name and class name of the activity.
		return new ComponentName(info.packageName, info.name);
	}

	public boolean isEnabled() {
		// The enabled state is resolved through the package API handler, which receives the
		// manifest value info.enabled as an argument; the enabled row in getPropertyItems shows
		// info.enabled directly instead.
		return ApiHandler.getPackage(context).isEnabled(getComponentName(), info.enabled);
	}

	public Uri getIconUri() {
		// No icon URI is offered at this level, so null is returned.
		return null;
	}

	protected String sbToString(StringBuilder sb) {
		// An empty builder means no name matched; null is returned in that case instead of an
		// empty string.
		return (sb.length() == 0) ? null : sb.toString();
	}

	protected StringBuilder getConfigChanges() {
		// Each flag is tested on its own, in the order below, so a mask holding ORIENTATION and
		// KEYBOARD yields KEYBOARD first and then ORIENTATION, joined the way StringUtil.append
		// joins them.
		StringBuilder sb = new StringBuilder();

		if (Utils.hasFlag(info.configChanges, ActivityInfo.CONFIG_FONT_SCALE))
			StringUtil.append(sb, "FONT_SCALE");
		if (Utils.hasFlag(info.configChanges, ActivityInfo.CONFIG_MCC))
			StringUtil.append(sb, "MCC");
		if (Utils.hasFlag(info.configChanges, ActivityInfo.CONFIG_MNC))
			StringUtil.append(sb, "MNC");
		if (Utils.hasFlag(info.configChanges, ActivityInfo.CONFIG_LOCALE))
			StringUtil.append(sb, "LOCALE");
		if (Utils.hasFlag(info.configChanges, ActivityInfo.CONFIG_TOUCHSCREEN))
			StringUtil.append(sb, "TOUCHSCREEN");
		if (Utils.hasFlag(info.configChanges, ActivityInfo.CONFIG_KEYBOARD))
			StringUtil.append(sb, "KEYBOARD");
		if (Utils.hasFlag(info.configChanges, ActivityInfo.CONFIG_NAVIGATION))
			StringUtil.append(sb, "NAVIGATION");
		if (Utils.hasFlag(info.configChanges, ActivityInfo.CONFIG_ORIENTATION))
			StringUtil.append(sb, "ORIENTATION");
		if (Utils
				.hasFlag(info.configChanges, ActivityInfo.CONFIG_SCREEN_LAYOUT))
			StringUtil.append(sb, "SCREEN_LAYOUT");

		return sb;
	}

	protected StringBuilder getFlags() {
		// Same flag-by-flag scan as the config changes, applied to info.flags; the names come out
		// in the order of the tests below.
		StringBuilder sb = new StringBuilder();

		if (Utils.hasFlag(info.flags, ActivityInfo.FLAG_MULTIPROCESS))
			StringUtil.append(sb, "MULTIPROCESS");
		if (Utils.hasFlag(info.flags, ActivityInfo.FLAG_FINISH_ON_TASK_LAUNCH))
			StringUtil.append(sb, "FINISH_ON_TASK_LAUNCH");
		if (Utils.hasFlag(info.flags, ActivityInfo.FLAG_CLEAR_TASK_ON_LAUNCH))
			StringUtil.append(sb, "CLEAR_TASK_ON_LAUNCH");
		if (Utils
				.hasFlag(info.flags, ActivityInfo.FLAG_ALWAYS_RETAIN_TASK_STATE))
			StringUtil.append(sb, "ALWAYS_RETAIN_TASK_STATE");
		if (Utils
				.hasFlag(info.flags, ActivityInfo.FLAG_STATE_NOT_NEEDED))
			StringUtil.append(sb, "ALWAYS_STATE_NOT_NEEDED");
		if (Utils.hasFlag(info.flags, ActivityInfo.FLAG_EXCLUDE_FROM_RECENTS))
			StringUtil.append(sb, "EXCLUDE_FROM_RECENTS");
		if (Utils.hasFlag(info.flags, ActivityInfo.FLAG_ALLOW_TASK_REPARENTING))
			StringUtil.append(sb, "ALLOW_TASK_REPARENTING");
		if (Utils.hasFlag(info.flags, ActivityInfo.FLAG_NO_HISTORY))
			StringUtil.append(sb, "NO_HISTORY");
		if (Utils.hasFlag(info.flags,
				ActivityInfo.FLAG_FINISH_ON_CLOSE_SYSTEM_DIALOGS))
			StringUtil.append(sb, "FINISH_ON_CLOSE_SYSTEM_DIALOGS");

		return sb;
	}

	/**
	 * No UI options are named at this level; subclasses add them.
	 */
	protected StringBuilder getUIOptions() {
		return new StringBuilder();
	}

	/**
	 * Launch mode is a single value, not a set of flags, so the output holds the name that equals
	 * it.
	 */
	protected StringBuilder getLaunchMode() {
		StringBuilder sb = new StringBuilder();

		// A launch mode outside these four leaves the builder empty, and sbToString then turns it
		// into null.
		if (info.launchMode == ActivityInfo.LAUNCH_MULTIPLE)
			StringUtil.append(sb, "MULTIPLE");
		if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE)
			StringUtil.append(sb, "SINGLE_INSTANCE");
		if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)
			StringUtil.append(sb, "SINGLE_TASK");
		if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)
			StringUtil.append(sb, "SINGLE_TOP");

		return sb;
	}

	/**
	 * Screen orientation is a single value, not a set of flags, so the output holds the name that
	 * equals it.
	 */
	protected StringBuilder getScreenOrientation() {
		StringBuilder sb = new StringBuilder();

		// An orientation value outside these seven leaves the builder empty, so the row's value
		// becomes null unless a subclass adds names.
		if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
			StringUtil.append(sb, "UNSPECIFIED");
		if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			StringUtil.append(sb, "LANDSCAPE");
		if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			StringUtil.append(sb, "PORTRAIT");
		if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER)
			StringUtil.append(sb, "USER");
		if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND)
			StringUtil.append(sb, "BEHIND");
		if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR)
			StringUtil.append(sb, "SENSOR");
		if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR)
			StringUtil.append(sb, "NOSENSOR");

		return sb;
	}

	/**
	 * State and adjust settings share the single softInputMode field, each in its own bits and each
	 * a single value there, so each group may add the one name that equals its part.
	 */
	protected StringBuilder getSoftInputMode() {
		StringBuilder sb = new StringBuilder();
		// The two masks split softInputMode into independent parts; STATE_HIDDEN combined with
		// ADJUST_RESIZE gives "STATE_HIDDEN" followed by "ADJUST_RESIZE". Both unspecified
		// constants are 0, so a softInputMode of 0 names both unspecified values.
		int state = info.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
		int adjust = info.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;

		if (state == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
			StringUtil.append(sb, "STATE_UNSPECIFIED");
		if (state == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED)
			StringUtil.append(sb, "STATE_UNCHANGED");
		if (state == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
			StringUtil.append(sb, "STATE_HIDDEN");
		if (state == WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
			StringUtil.append(sb, "STATE_ALWAYS_VISIBLE");
		if (state == WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
			StringUtil.append(sb, "STATE_ALWAYS_HIDDEN");

		if (adjust == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED)
			StringUtil.append(sb, "ADJUST_UNSPECIFIED");
		if (adjust == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
			StringUtil.append(sb, "ADJUST_PAN");
		if (adjust == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
			StringUtil.append(sb, "ADJUST_RESIZE");

		return sb;
	}

	public List<PropertyItem> getPropertyItems() {
		// Rows keep a fixed order. Target activity, permission and task affinity are passed
		// without conversion, and the builder-based values all pass through sbToString.
		List<PropertyItem> items = new LinkedList<PropertyItem>();

		new PropertyItem(context, R.string.activity_enabled).value(
				StringUtil.getYesNoText(context, info.enabled)).add(items);
		new PropertyItem(context, R.string.activity_exported).value(
				StringUtil.getYesNoText(context, info.exported)).add(items);
		new PropertyItem(context, R.string.activity_target_activity).value(
				info.targetActivity).add(items);
		new PropertyItem(context, R.string.activity_config_changes).value(
				sbToString(getConfigChanges())).add(items);
		new PropertyItem(context, R.string.activity_flags).value(
				sbToString(getFlags())).add(items);
		new PropertyItem(context, R.string.activity_launch_mode).value(
				sbToString(getLaunchMode())).add(items);
		new PropertyItem(context, R.string.activity_permission).value(
				info.permission).add(items);
		new PropertyItem(context, R.string.activity_screen_orientation).value(
				sbToString(getScreenOrientation())).add(items);
		new PropertyItem(context, R.string.activity_soft_input_mode).value(
				sbToString(getSoftInputMode())).add(items);
		new PropertyItem(context, R.string.activity_task_affinity).value(
				info.taskAffinity).add(items);
		// UI options come last; at this level getUIOptions is empty, so the value is null unless a
		// subclass names options.
		new PropertyItem(context, R.string.activity_ui_options).value(
				sbToString(getUIOptions())).add(items);

		return items;
	}
}
