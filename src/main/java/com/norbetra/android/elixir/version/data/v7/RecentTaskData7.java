/*
 * Adapts a RecentTaskInfo and its caller-supplied position to RunningAbstractData. It supplies
 * getPackageName and the getDefaultName override from the component of the base intent. The
 * description and persistent-id getters return null here and are protected, so subclasses can fill
 * them, yet getPropertyItems always emits rows for them. Ordering compares application labels
 * without regard to case.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.app.ActivityManager.RecentTaskInfo;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.RecentTaskData;
import com.norbetra.android.elixir.version.data.RunningAbstractData;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class RecentTaskData7 extends RunningAbstractData implements RecentTaskData {

	/**
	 * The position is stored as given and returned unchanged; it is never derived from info.
	 */
	protected int index;

	protected RecentTaskInfo info;

	public RecentTaskData7(Context context, int index, RecentTaskInfo info) {
		super(context);
		this.index = index;
		this.info = info;
	}

	public int getIndex() {
		return index;
	}

	public RecentTaskInfo getInfo() {
		return info;
	}

	public String getPackageName() {
		// Returns null rather than throwing when either the base intent or its component is
		// absent. For example, an intent with no component gives null.
		return info.baseIntent != null && info.baseIntent.getComponent() != null ? info.baseIntent.getComponent().getPackageName() : null;
	}

	@Override
	protected String getDefaultName() {
		return info.baseIntent != null && info.baseIntent.getComponent() != null ? info.baseIntent.getComponent().getClassName() : null;
	}

	/**
	 * An id of -1 marks a task that is not running, so any other id, including 0, counts as
	 * running.
	 */
	public boolean isRunning() {
		return info.id != -1;
	}

	protected CharSequence getDescription() {
		return null;
	}

	protected Integer getPersistentId() {
		return null;
	}

	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> result = new LinkedList<PropertyItem>();
		new PropertyItem(context, R.string.recent_task_id).value(info.id).help(R.string.recent_task_id_help).add(result);
		new PropertyItem(context, R.string.recent_task_persistent_id).value(getPersistentId()).help(R.string.recent_task_persistent_id_help).add(result);
		new PropertyItem(context, R.string.recent_task_description).value(getDescription()).help(R.string.recent_task_description_help).setLong().add(result);
		new PropertyItem(context, R.string.recent_task_base_intent).value(Utils.toString(info.baseIntent)).help(R.string.recent_task_base_intent_help).setLong().add(
				result);
		new PropertyItem(context, R.string.recent_task_original_activity).value(Utils.toString(info.origActivity)).help(R.string.recent_task_original_activity_help)
				.setLong().add(result);
		return result;
	}

	public int compareTo(RecentTaskData another) {
		// The comparison ignores case, so "maps" and "Maps" compare equal. A null label on this
		// side throws NullPointerException.
		return getApplicationLabel().compareToIgnoreCase(another.getApplicationLabel());
	}

}
