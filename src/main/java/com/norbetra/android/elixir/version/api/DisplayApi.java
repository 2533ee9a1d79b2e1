/*
 * Reads and sets display data, brightness and the screen-off timeout; ApiHandler.getDisplay
 * chooses the class by level.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.DisplayData;

public interface DisplayApi {

	public DisplayData getDisplayData();

	public CharSequence getDimScreen();

	public boolean getHasScreenBrightnessMode();

	public int getBrightnessPercent();

	public CharSequence getScreenBrightnessMode();

	/**
	 * Takes milliseconds, as getScreenOffTimeoutMs returns them; -1 means never.
	 */
	public void setScreenOffTimeout(int timeoutMs);

	/**
	 * Setter paired with getBrightnessPercent.
	 */
	public void setBrightnessPercent(int brightnessPercent);

	/**
	 * A boxed Long, so it can be null; getScreenOffTimeout gives the same setting as a String.
	 */
	public Long getScreenOffTimeoutMs();

	public String getScreenOffTimeout();

}
