/*
 * Reads and writes display settings through Settings.System using the content resolver taken at
 * construction, and wraps the default display in DisplayData7. Brightness-mode reporting is absent
 * here: the getters return false and null.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.DisplayApi;
import com.norbetra.android.elixir.version.data.DisplayData;
import com.norbetra.android.elixir.version.data.v7.DisplayData7;

public class DisplayApi7 implements DisplayApi {
	
	protected Context context;
	protected WindowManager manager;
	protected ContentResolver resolver; 

	public DisplayApi7(Context context) {
		super();
		this.context = context;
		manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		resolver = context.getContentResolver();
	}

	public DisplayData getDisplayData() {
		return new DisplayData7(context, manager.getDefaultDisplay());
	}

	public CharSequence getDimScreen() {
		String value = Settings.System.getString(resolver, Settings.System.DIM_SCREEN);
		// An unset setting gives null; any value other than "1" counts as no.
		return value == null ? null : StringUtil.getYesNoText(context, value.equals("1"));
	}
		
	public boolean getHasScreenBrightnessMode() {
		return false;
	}

	public CharSequence getScreenBrightnessMode() {
		return null;
	}

	public Long getScreenOffTimeoutMs() {
		// Integer.MIN_VALUE serves as the "not set" default and is mapped to null.
		long ms = Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, Integer.MIN_VALUE);
		return ms == Integer.MIN_VALUE ? null : ms;
	}

	public String getScreenOffTimeout() {
		return StringUtil.getTimeoutString(context, getScreenOffTimeoutMs(), true, false, false, 3);
	}
	
	public void setScreenOffTimeout(int ms) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, ms);
	}

	public int getBrightnessPercent() {
		// Converts the 0 to 255 setting to a percent. Example: 128 gives round(50.2) = 50, and a
		// missing setting gives 0.
		return Math.round(100.0f * Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0) / 255.0f);
	}

	public void setBrightnessPercent(int percent) {
		// Inverse scaling. Example: 50 gives round(127.5) = 128, so 128 round-trips back to 50.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, Math.round(255.0f * percent / 100.0f));
	}

}
