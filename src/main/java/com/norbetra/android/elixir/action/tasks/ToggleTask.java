/*
 * Changes a toggle's state off the UI thread, with a notice before and a report after. Before
 * running, it either opens the toggle's settings when the state cannot be changed, or fixes the
 * target state and shows a toast. The background step then logs and applies that state and may
 * vibrate. Afterwards errors are reported, settings are opened where possible, any returned
 * message is toasted and the optional ToggleTaskListener is told. The task is its own AsyncTaskExt
 * listener, so the base class calls both callbacks on this object.
 */
package com.norbetra.android.elixir.action.tasks;

import android.content.Context;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.VibratorApi;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

public class ToggleTask extends AsyncTaskExt<Void,String> implements AsyncTaskExt.AsyncTaskExtListener<Void,String> {

	protected Toggle toggle;
	/**
	 * Target state; null means the toggle's next state is picked in onTaskPreExecute.
	 */
	protected Integer state;
	protected boolean vibrate = false;
	protected ToggleTaskListener toggleListener;
	
	public ToggleTask(Context context, String name, Toggle toggle) {
		super(context, name, null, false);
		// Registering itself is what routes the pre- and post-execute callbacks back into this
		// class.
		this.listener = this;
		this.toggle = toggle;
	}

	public ToggleTask(Context context, String name, Toggle toggle, Integer state) {
		this(context, name, toggle);
		this.state = state;
	}
	
	public ToggleTask(Context context, String name, Toggle toggle, Integer state, boolean vibrate) {
		this(context, name, toggle);
		this.state = state;
		this.vibrate = vibrate;
	}
	
	public ToggleTask vibrate() {
		this.vibrate = true;
		return this;
	}
	
	public ToggleTask setToggleTaskListener(ToggleTaskListener toggleListener) {
		this.toggleListener = toggleListener;
		return this;
	}
	
	public void onTaskPreExecute(AsyncTaskExt<Void,String> task) {
		if(toggle!=null) {
			if(!toggle.canChangeState()&&toggle.canOpenSettings()) {
				toggle.logOpenSettings();
				toggle.openSettings();
			} else if(toggle.canChangeState()) {
				// Resolved here, before the background step, so the toast and setState use the
				// same value.
				if(state==null) state = toggle.getNextState();
				UIUtils.notifyToast(context, toggle.getStateChangeMessage(state), false);
			}
		}
	}
	
	public void onTaskPostExecute(AsyncTaskExt<Void,String> task, String result, Throwable error) {
		if(error!=null) {
			// An OpenSettingsException is not shown as an error, but it still falls through to
			// opening settings below.
			if (!(error instanceof OpenSettingsException)) Utils.handleError(context, error, true, true);
			if(toggle.canOpenSettings()) {
				toggle.logOpenSettings();
				toggle.openSettings();
			}
		}
		if(result!=null) UIUtils.notifyToast(context, result, true);
		// Called on success and on failure alike.
		if(toggleListener!=null) toggleListener.toggleChanged();
	}

	@Override
	protected String executeInBackground() throws Exception {
		String result = null;
		try {
			// If onTaskPreExecute took the settings path, state stays null and nothing is changed
			// here.
			if(toggle!=null&&state!=null&&toggle.canChangeState()) {
				toggle.logStateChange(state, null);
				result = toggle.setState(state, null);
				if(vibrate) {
					VibratorApi vibrator = ApiHandler.getVibrator(context);
					if(vibrator.hasVibrator()) vibrator.vibrate();
				}
			}
		} catch(Throwable e) {
			// The error is recorded with setError instead of being rethrown, and result is
			// returned as null.
			setError(e);
		}
		return result;
	}

}
