/*
 * Reads and writes the system screen-brightness mode, mapping manual to state 0 and automatic to
 * state 1, with changes always allowed.
 */
package com.norbetra.android.elixir.version.toggle.v8;

import android.provider.Settings;

import com.norbetra.android.elixir.version.toggle.v7.AutoBrightnessToggle7;

public class AutoBrightnessToggle8 extends AutoBrightnessToggle7 {

	@Override
	public int getState() {
		// The -1 default covers a missing setting; it matches neither mode constant, so it ends as
		// STATE_UNKNOWN.
		int value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);

		switch (value) {
		case Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL:
		return 0;
		case Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC:
		return 1;
		default:
		return STATE_UNKNOWN;
		}
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(boolean state) {
		// True writes the automatic mode and false the manual mode; the null return means no
		// message for the user.
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				state ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		return null;
	}

}
