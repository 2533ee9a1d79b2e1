/*
 * Reads display details and the screen brightness mode from system settings, using -1 as the
 * getInt default to mark a missing setting. getHasScreenBrightnessMode checks for that marker, and
 * getScreenBrightnessMode maps the value to localized text.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v7.DisplayApi7;
import com.norbetra.android.elixir.version.data.DisplayData;
import com.norbetra.android.elixir.version.data.v8.DisplayData8;

public class DisplayApi8 extends DisplayApi7 {

	public DisplayApi8(Context context) {
		super(context);
	}
	
	@Override
	public DisplayData getDisplayData() {
		return new DisplayData8(context, manager.getDefaultDisplay());
	}

	@Override
	public boolean getHasScreenBrightnessMode() {
		int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
		return (mode!=-1);
	}
	
	@Override
	public CharSequence getScreenBrightnessMode() {
		int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
		CharSequence result; 
		switch(mode) {
			case -1: result = null; break;
			case Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC: result = context.getText(R.string.display_screen_brightness_mode_automatic); break;
			case Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL: result = context.getText(R.string.display_screen_brightness_mode_manual); break;
			// Values other than automatic and manual are shown as their number, so mode 2 becomes
			// "2". A missing setting gives null.
			default: result = Integer.toString(mode); break;
		}
		return result;
	}
	
}
