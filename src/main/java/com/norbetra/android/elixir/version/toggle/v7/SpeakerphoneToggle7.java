/*
 * Controls the speakerphone by message passing rather than directly: setState broadcasts ACTION
 * with the requested boolean in EXTRA_STATE, and getState reports whatever the
 * "audioSpeakerphonePref" preference holds, defaulting to off. The static setPref writes that same
 * preference, so the shown state follows the setPref calls made once the broadcast has been
 * handled. The toggle counts as available just when telephony is present and the base class also
 * allows it.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;

public class SpeakerphoneToggle7 extends OnOffToggle {

	public static String ID = "SPEAKERPHONE";
	public static String ACTION = "com.norbetra.android.elixir.version.toggle.SPEAKERPHONE_TOGGLE";
	public static String EXTRA_STATE = "com.norbetra.android.elixir.version.toggle.STATE";

	public SpeakerphoneToggle7() {
		super(ID, R.drawable.speakerphone_on, R.string.toggle_speakerphone);
	}

	@Override
	public boolean isAvailable(boolean ofAction) {
		return (ApiHandler.getTelephony(context).isAvailable() && super.isAvailable(ofAction));
	}

	@Override
	public void displayAvailabilityInfo(boolean ofAction) {
		// Missing telephony is reported first with its own message; the base class explains any
		// other reason.
		if (!ApiHandler.getTelephony(context).isAvailable())
			UIUtil.displayAvailabilityInfo(context, R.string.msg_telephony_needed);
		else
			super.displayAvailabilityInfo(ofAction);
	}

	@Override
	public int getState() {
		boolean state = PreferencesUtil.getBoolean(context, "audioSpeakerphonePref", false);
		return generateStateFromBoolean(state);
	}

	@Override
	public StateData getStateData(int state) {
		return generateStateData(state, new IconData("speakerphone_on", R.drawable.speakerphone_on), new IconData("speakerphone_off",
				R.drawable.speakerphone_off));
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(boolean newState) {
		Intent intent = new Intent(ACTION);
		intent.putExtra(EXTRA_STATE, newState);
		context.sendBroadcast(intent);
		// Returns before anything has changed; the new state shows up later through the
		// preference.
		return null;
	}

	public static void setPref(Context context, boolean state) {
		PreferencesUtil.putBoolean(context, "audioSpeakerphonePref", state);
	}

}
