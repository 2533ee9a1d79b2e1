/*
 * Chooses how the device stays awake, as one level from a cycle given to the constructor as words
 * among "never", "ac", "usb", "charge" and "always". Levels 0 to 3 go into the system
 * STAY_ON_WHILE_PLUGGED_IN setting, while "always" is kept by holding a wake lock and storing 1
 * under PREF_WAKE_LOCK; getState checks that preference before the system setting. getNextState
 * finds the level after the current one, setState applies a level and broadcasts it, and
 * getShortTimeoutString supplies the label for state data and messages.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import com.norbetra.android.elixir.GlobalBroadcastReceiver;
import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

import java.util.StringTokenizer;

public class StayAwakeToggle7 extends Toggle {

	public static String ID = "STAY_AWAKE";

	public static final int STATE_NEVER = 0;
	public static final int STATE_AC = 1;
	public static final int STATE_USB = 2;
	public static final int STATE_CHARGE = 3;
	/**
	 * Integer.MAX_VALUE keeps this level apart from the small plug-type values the system setting
	 * holds.
	 */
	public static final int STATE_ALWAYS = Integer.MAX_VALUE;

	public static String PREF_WAKE_LOCK = "_stayAwakeWakeLock";

	public static String TYPE_STATE_CHANGED = "STAYAWAKE_LOCK_STATE_CHANGED";
	public static String EXTRA_STATE = "STATE";
	/**
	 * Static, so every instance in the process shares one lock; getState and setState each create
	 * it when it is null.
	 */
	protected static PowerManager.WakeLock wakeLock;

	/**
	 * Words are separated by space, comma, semicolon or tab, e.g. "never,charge;always".
	 */
	protected String levels;

	public StayAwakeToggle7(String levels) {
		super(ID, R.drawable.stayawake, R.string.toggle_stay_awake);
		this.levels = levels;
	}

	@Override
	public int getState() {
		int state;
		int wakeLockState = PreferencesUtil.getInt(context, PREF_WAKE_LOCK, 0);
		// When the preference says "always" but this process has no lock object, as in a fresh
		// process where the static field starts null, a lock is made and acquired here so the
		// reported state holds.
		if (wakeLockState > 0) {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().getName());
				wakeLock.acquire();
				Utils.logI("Wake lock is acquired again");
			}
			state = Integer.MAX_VALUE;
		} else {
			try {
				// The setting holds plug-type bits: 1 for AC, 2 for USB, 3 for both, matching the
				// STATE_ constants.
				state = Settings.System.getInt(context.getContentResolver(), Settings.System.STAY_ON_WHILE_PLUGGED_IN);
			}
			catch (Settings.SettingNotFoundException e) {
				state = STATE_UNKNOWN;
			}
		}
		return state;
	}

	@Override
	public int getNextState() {
		int currentState = getState();
		// With levels "never, charge, always": current state 3 matches "charge" and the inner loop
		// returns always; current state always matches the last word, nothing follows, so
		// nextState stays firstState, 0, and the cycle wraps.
		StringTokenizer st = new StringTokenizer(levels, " ,;\t");
		Integer firstState = null;
		Integer nextState = null;
		Integer tokenState = null;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			tokenState = getStateForToken(context, token);
			// Overwritten while still null, so firstState ends as the first recognized word rather
			// than the first word.
			if (firstState == null)
				firstState = tokenState;
			if (tokenState != null && tokenState == currentState) {
				// get next valid token
				nextState = firstState;
				while (st.hasMoreTokens()) {
					token = st.nextToken();
					tokenState = getStateForToken(context, token);
					if (tokenState == null)
						continue;
					nextState = tokenState;
					break;
				}
				break;
			}
		}
		// A current state missing from the list, such as STATE_UNKNOWN, restarts at the first
		// level; a list with no recognized word falls back to STATE_CHARGE.
		if (nextState == null)
			nextState = firstState;
		if (nextState == null)
			return STATE_CHARGE;
		else
			return nextState;
	}

	@Override
	public int getStateCounts() {
		StringTokenizer st = new StringTokenizer(levels, " ,;\t");
		return st.countTokens();
	}

	/**
	 * Matching is case-sensitive, and unrecognized tokens map to null.
	 */
	protected Integer getStateForToken(Context context, String token) {
		if (token.equals("always"))
			return STATE_ALWAYS;
		else if (token.equals("charge"))
			return getStateCharge();
		else if (token.equals("usb"))
			return STATE_USB;
		else if (token.equals("ac"))
			return STATE_AC;
		else if (token.equals("never"))
			return STATE_NEVER;
		else
			return null;
	}

	/**
	 * Value of the "charge" level: every plug type this level knows.
	 */
	public int getStateCharge() {
		// 3 is the AC bit 1 plus the USB bit 2.
		return STATE_CHARGE;
	}

	@Override
	public StateData getStateData(int state) {
		// Only "always" gets its own icon; every other level shares the plain one.
		return new StateData(state, state == STATE_ALWAYS ? new IconData("stayawake_always", R.drawable.stayawake_always) : new IconData(
				"stayawake", R.drawable.stayawake), getShortTimeoutString(state));
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(Integer _newState, ParameterValues params) throws Exception {
		return setState(_newState, params, true);
	}

	public String setState(Integer _newState, ParameterValues params, boolean sendBroadcast) throws Exception {
		Integer newState = getStateValue(_newState, params, null);

		// The lock is only created here; the isHeld checks below keep it from being acquired or
		// released twice.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getName());
		}
		if (newState != null) {
			// "always" leaves the system setting untouched and relies on the lock alone; any other
			// level drops the lock and clears the preference before writing the setting, so
			// getState then falls through to the system value.
			if (newState == STATE_ALWAYS) {
				if (!wakeLock.isHeld())
					wakeLock.acquire();
				PreferencesUtil.putInt(context, PREF_WAKE_LOCK, 1);
			} else {
				if (wakeLock.isHeld())
					wakeLock.release();
				PreferencesUtil.putInt(context, PREF_WAKE_LOCK, 0);
				Settings.System.putInt(context.getContentResolver(), Settings.System.STAY_ON_WHILE_PLUGGED_IN, newState);
			}

			// Sent only when a level was resolved, carrying that level.
			Intent intent = GlobalBroadcastReceiver.createChangedBroadcast(context, TYPE_STATE_CHANGED);
			intent.putExtra(EXTRA_STATE, newState);
			context.sendBroadcast(intent);
		}
		return null;
	}

	@Override
	public CharSequence getStateChangeMessage(int newState) {
		CharSequence s = getShortTimeoutString(newState);
		return context.getString(R.string.toggle_stayawake_turn, s);
	}

	@Override
	public Parameters getActionParameters(ParameterValues currentValues) {
		// Options appear as always, charge, usb, ac, never; each value is the level number as
		// text, e.g. "2147483647" for always.
		ListParameter listParameter = new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY);
		listParameter.addOption(new ListItem(Integer.toString(STATE_ALWAYS), context.getString(R.string.toggle_stayawake_always_option)));
		listParameter.addOption(new ListItem(Integer.toString(STATE_CHARGE), context.getString(R.string.toggle_stayawake_charge_option)));
		listParameter.addOption(new ListItem(Integer.toString(STATE_USB), context.getString(R.string.toggle_stayawake_usb_option)));
		listParameter.addOption(new ListItem(Integer.toString(STATE_AC), context.getString(R.string.toggle_stayawake_ac_option)));
		listParameter.addOption(new ListItem(Integer.toString(STATE_NEVER), context.getString(R.string.never)));

		return new Parameters(listParameter);
	}

	protected CharSequence getShortTimeoutString(int value) {
		CharSequence result;
		switch (value) {
		case StayAwakeToggle7.STATE_NEVER:
			result = context.getString(R.string.never);
			break;
		case StayAwakeToggle7.STATE_AC:
			result = context.getString(R.string.toggle_stayawake_ac_label);
			break;
		case StayAwakeToggle7.STATE_USB:
			result = context.getString(R.string.toggle_stayawake_usb_label);
			break;
		case StayAwakeToggle7.STATE_CHARGE:
			result = context.getString(R.string.toggle_stayawake_charge_label);
			break;
		case StayAwakeToggle7.STATE_ALWAYS:
			result = context.getString(R.string.always);
			break;
		// Any other value, including STATE_UNKNOWN, shows the "unknown" text.
		default:
			result = StringUtil.getText(context, R.string.unknown, "unknown");
			break;
		}
		return result;
	}

}
