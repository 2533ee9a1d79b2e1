/*
 * Reads and sets the device ringer mode through AudioManager and treats it as a three-state
 * toggle. getState returns the raw ringer constant, getNextState cycles it, and getStateData and
 * getStateChangeMessage map each constant to an icon and text. setState applies whatever
 * getStateValue derives from the passed state or the action values. getActionParameters offers the
 * same three constants as a mandatory "state" list.
 */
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

public class RingerModeToggle7 extends Toggle {

	public static String ID = "RINGER-MODE";

	public RingerModeToggle7() {
		super(ID, R.drawable.audio_normal, R.string.toggle_ringermode);
	}

	@Override
	public int getState() {
		// The audio service is looked up on each call rather than cached, so each call reads the
		// current system mode.
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.getRingerMode();
	}

	@Override
	public int getNextState() {
		int state = getState();
		// Normal goes to vibrate and vibrate goes to silent. Any other value, silent included,
		// goes back to normal.
		return state == AudioManager.RINGER_MODE_NORMAL ? AudioManager.RINGER_MODE_VIBRATE : state == AudioManager.RINGER_MODE_VIBRATE ? AudioManager.RINGER_MODE_SILENT
				: AudioManager.RINGER_MODE_NORMAL;
	}

	@Override
	public int getStateCounts() {
		// Matches the three ringer modes that getNextState cycles through.
		return 3;
	}

	@Override
	public StateData getStateData(int state) {
		// These defaults cover a state that is none of the three modes: the normal icon with the
		// unknown label. The normal branch below replaces only the label and keeps this icon.
		IconData image = new IconData("audio_normal", R.drawable.audio_normal);
		CharSequence displayName = StringUtil.getText(context, R.string.unknown, "unknown");

		if (state == AudioManager.RINGER_MODE_VIBRATE) {
			image = new IconData("audio_vibrate", R.drawable.audio_vibrate);
			displayName = StringUtil.getText(context, R.string.audio_ringermode_state_vibrate, "vibrate");
		} else if (state == AudioManager.RINGER_MODE_SILENT) {
			image = new IconData("audio_silent", R.drawable.audio_silent);
			displayName = StringUtil.getText(context, R.string.audio_ringermode_state_silent, "silent");
		} else if (state == AudioManager.RINGER_MODE_NORMAL) {
			displayName = StringUtil.getText(context, R.string.audio_ringermode_state_normal, "normal");
		}
		return new StateData(state, image, displayName);
	}

	public boolean canChangeState() {
		return true;
	}

	public String setState(Integer state, ParameterValues values) throws Exception {
		// When getStateValue yields null, the ringer mode is left unchanged and the method still
		// returns null.
		Integer newState = getStateValue(state, values, null);
		if (newState != null) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			am.setRingerMode(newState);
		}
		return null;
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		// Any state other than normal or vibrate gets the silent message.
		CharSequence message = state == AudioManager.RINGER_MODE_NORMAL ? context.getText(R.string.toggle_ringermode_turning_normal)
				: state == AudioManager.RINGER_MODE_VIBRATE ? context.getText(R.string.toggle_ringermode_turning_vibrate) : context.getText(R.string.toggle_ringermode_turning_silent);
		return message;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getSoundSettings());
	}

	@Override
	public Parameters getActionParameters(ParameterValues parameterValues) {
		Parameters parameters = new Parameters();
		// Item keys are the AudioManager constants written as decimal strings, the same integers
		// that getState returns.
		ListParameter param = new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, new ListItem(Integer.toString(AudioManager.RINGER_MODE_NORMAL), context
				.getString(R.string.audio_ringermode_state_normal)), new ListItem(Integer.toString(AudioManager.RINGER_MODE_VIBRATE), context
				.getString(R.string.audio_ringermode_state_vibrate)), new ListItem(Integer.toString(AudioManager.RINGER_MODE_SILENT), context
				.getString(R.string.audio_ringermode_state_silent)));
		parameters.addParameter(param);
		return parameters;
	}
}
