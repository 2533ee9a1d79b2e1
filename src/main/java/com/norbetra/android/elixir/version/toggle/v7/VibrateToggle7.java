package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.media.AudioManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

/**
 * Vibrate setting of the ringer, of notifications or of both. Its state values are the
 * AudioManager VIBRATE_SETTING constants; with TYPE_BOTH the ringer setting is read and both are
 * written.
 */
public class VibrateToggle7 extends Toggle {

	public static String ID = "VIBRATE";

	public static int TYPE_RINGER = AudioManager.VIBRATE_TYPE_RINGER;

	public static int TYPE_NOTIFICATION = AudioManager.VIBRATE_TYPE_NOTIFICATION;

	public static int TYPE_BOTH = 2;

	protected int type;

	public VibrateToggle7(int type) {
		super(ID, R.drawable.vibrate_on, R.string.toggle_vibrate);
		this.type = type;
	}

	protected AudioManager getAudioManager() {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public int getState() {
		return getAudioManager().getVibrateSetting(type == TYPE_NOTIFICATION ? AudioManager.VIBRATE_TYPE_NOTIFICATION : AudioManager.VIBRATE_TYPE_RINGER);
	}

	@Override
	public int getNextState() {
		// Cycles off -> on -> only in silent mode -> off.
		int state = getState();
		return state == AudioManager.VIBRATE_SETTING_OFF ? AudioManager.VIBRATE_SETTING_ON
				: state == AudioManager.VIBRATE_SETTING_ON ? AudioManager.VIBRATE_SETTING_ONLY_SILENT : AudioManager.VIBRATE_SETTING_OFF;
	}

	@Override
	public int getStateCounts() {
		return 3;
	}

	@Override
	public StateData getStateData(int state) {
		IconData image = new IconData("vibrate_off", R.drawable.vibrate_off);
		CharSequence displayName = StringUtil.getText(context, R.string.unknown, "unknown");

		if (state == AudioManager.VIBRATE_SETTING_OFF) {
			displayName = StringUtil.getText(context, R.string.audio_vibratesetting_off, "off");
		} else if (state == AudioManager.VIBRATE_SETTING_ON) {
			image = new IconData("vibrate_on", R.drawable.vibrate_on);
			displayName = StringUtil.getText(context, R.string.audio_vibratesetting_on, "on");
		} else if (state == AudioManager.VIBRATE_SETTING_ONLY_SILENT) {
			image = new IconData("vibrate_only_silent", R.drawable.vibrate_only_silent);
			displayName = StringUtil.getText(context, R.string.audio_vibratesetting_only_silent, "only silent");
		}
		return new StateData(state, image, displayName);
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(Integer state, ParameterValues values) throws Exception {
		Integer newState = getStateValue(state, values, null);
		if (newState != null) {
			AudioManager am = getAudioManager();
			if (type == TYPE_RINGER || type == TYPE_BOTH)
				am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, newState);
			if (type == TYPE_NOTIFICATION || type == TYPE_BOTH)
				am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, newState);
		}
		return null;
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		return context.getText(state == AudioManager.VIBRATE_SETTING_OFF ? R.string.toggle_turning_off : R.string.toggle_turning_on);
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getSoundSettings());
	}

	@Override
	public Parameters getActionParameters(ParameterValues parameterValues) {
		return new Parameters(new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, new ListItem(
				Integer.toString(AudioManager.VIBRATE_SETTING_OFF), context.getString(R.string.audio_vibratesetting_off)), new ListItem(
				Integer.toString(AudioManager.VIBRATE_SETTING_ON), context.getString(R.string.audio_vibratesetting_on)), new ListItem(
				Integer.toString(AudioManager.VIBRATE_SETTING_ONLY_SILENT), context.getString(R.string.audio_vibratesetting_only_silent))));
	}

}
