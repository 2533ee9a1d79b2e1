/*
 * Abstract base for one device-information panel. Subclasses supply availability, data refresh,
 * view building and an id. This class adds quick-action menu entries for toggles, for inverting
 * the progress bar, and for clearing a stored long-click setting. Preferences are keyed per panel
 * through InfoDeviceActivity using this instance. The invert flag is loaded once in the
 * constructor and written back each time the user flips it. PropertiesTask builds the property
 * tabs off the UI thread and hands them to its listener.
 */
package com.norbetra.android.elixir.information;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.tasks.ToggleTask;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.report.Reportable;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.PressToggle;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

import java.util.List;
import java.util.Map;

public abstract class DeviceInfo implements Reportable {

	protected ActivityExt activity;
	protected boolean invertProgress;

	public static class PropertiesTask extends AsyncTaskExt<Void, List<PropertyDialog.Tab>> {

		protected DeviceInfo data;

		public PropertiesTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, List<PropertyDialog.Tab>> listener, DeviceInfo data) {
			super(context, context.getString(R.string.view_more_information), listener, true);
			this.data = data;
		}

		@Override
		protected List<PropertyDialog.Tab> executeInBackground() throws Exception {
			return data.getPropertyItems(false, true);
		}

	};


	public DeviceInfo(ActivityExt activity) {
		this.activity = activity;
		invertProgress = PreferencesUtil.getBoolean(activity, InfoDeviceActivity.getInvertProgressbarPref(this), false);
	}

	public abstract boolean show();

	/**
	 * By default returns whatever show() reports. A subclass may override it separately.
	 */
	public boolean isAvailable() {
		return show();
	}

	public abstract void refreshData();

	public abstract void refreshView();

	public abstract View getView();

	public abstract String getId();

	public void resume() {
	}

	public void pause() {
	}

	/**
	 * Adds one entry, targeting PressToggle.STATE_UNKNOWN, and only when the toggle reports itself
	 * available.
	 */
	public void addToogleAction(QuickAction quickAction, PressToggle toggle, int textRes) {
		if (toggle.isAvailable(false))
			quickAction.addItem(UIUtils.toItem(new ToggleTask(activity, activity.getString(textRes), toggle, PressToggle.STATE_UNKNOWN)));
	}

	public void addToogleAction(QuickAction quickAction, OnOffToggle toggle, Integer onRes, Integer offRes) {
		if (toggle.isAvailable(false)) {
			// The entry offered switches to the opposite state. When the toggle is on, the target
			// is 0 and the label is onRes. When it is off, the target is 1 and the label is
			// offRes. A null label id suppresses that entry.
			if (toggle.isOn()) {
				if (onRes != null)
					quickAction.addItem(UIUtils.toItem(new ToggleTask(activity, activity.getString(onRes), toggle, Integer.valueOf(0))));
			} else {
				if (offRes != null)
					quickAction.addItem(UIUtils.toItem(new ToggleTask(activity, activity.getString(offRes), toggle, Integer.valueOf(1))));
			}
		}
	}

	public void addToogleAction(QuickAction quickAction, Toggle toggle, Map<Integer, Integer> stateTextRes) {
		if (toggle.isAvailable(false)) {
			int currentState = toggle.getState();
			// Adds one entry per state other than the current one, in the map's key order. For
			// keys 0, 1 and 2 with state 1 current, entries for 0 and 2 are added.
			for (int state : stateTextRes.keySet()) {
				if (state != currentState)
					quickAction.addItem(UIUtils.toItem(new ToggleTask(activity, activity.getString(stateTextRes.get(state)), toggle, Integer.valueOf(state))));
			}
		}
	}

	public void addInvertProgressBarAction(QuickAction quickAction, final ProgressBar pb) {
		final String key = InfoDeviceActivity.getInvertProgressbarPref(this);
		quickAction.addItem(new TextItem(activity.getString(R.string.info_device_invert_progressbar), new View.OnClickListener() {
			public void onClick(View v) {
				// Flip, save, then restyle, in that order, so the field, the stored value and the
				// bar's look stay in step.
				invertProgress = !invertProgress;
				PreferencesUtil.putBoolean(activity, key, invertProgress);
				setProgressBarStyle(pb);
			}
		}));
	}

	public void setProgressBarStyle(ProgressBar pb) {
		UIUtils.setProgressDrawable(pb, activity.getResources().getDrawable(invertProgress ? R.drawable.progress_state_red : R.drawable.progress_state));
	}

	public void addClearLongClickAction(QuickAction quickAction) {
		final String key = InfoDeviceActivity.getLongClickPref(this);
		// Shown only when a non-empty long-click value is stored. Choosing it writes "", so the
		// next menu built leaves this entry out.
		if (Utils.notEmpty(PreferencesUtil.getString(activity, key))) {
			quickAction.addItem(new TextItem(activity.getString(R.string.info_device_long_click_clear), new View.OnClickListener() {
				public void onClick(View v) {
					PreferencesUtil.putString(activity, key, "");
				}
			}));
		}
	}

}
