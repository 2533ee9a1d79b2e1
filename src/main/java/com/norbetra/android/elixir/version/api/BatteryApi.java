/*
 * Gives battery data, uptime strings and the stay-on-while-plugged setting; resolved through
 * ApiHandler.getBattery.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.BatteryData;

public interface BatteryApi {

	public BatteryData getData();

	public CharSequence getStayOnWhilePluggedIn();

	public boolean hasCurrentData();

	/**
	 * A boxed Integer, so it can be null; hasCurrentData is the separate boolean query.
	 */
	public Integer getCurrentInMA();

	public String getUptimeStringFromBoot(boolean onlyActive, boolean withMs);

	public String getRealUptimeStringFromBoot(boolean onlyActive, boolean withMs);

}
