/*
 * Reads and writes the system accelerometer-rotation setting as the strings "1" and "0". Reads go
 * through the base class's string-to-state conversion, and writes replace the string directly.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;

public class AutoRotateToggle7 extends OnOffToggle {

	public static String ID = "AUTO-ROTATE";

	public AutoRotateToggle7() {
		super(ID, R.drawable.autorotate_on, R.string.toggle_autorotate);
	}

	@Override
	public int getState() {
		String state = Settings.System.getString(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		return generateStateFromBooleanString(state);
	}

	@Override
	public StateData getStateData(int state) {
		return generateStateData(state, new IconData("autorotate_on", R.drawable.autorotate_on), new IconData(
				"autorotate_off", R.drawable.autorotate_off));
	}

	@Override
	public boolean canChangeState() {
		String state = Settings.System.getString(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		// Changes are allowed only when the setting exists; a device with no stored value leaves
		// the toggle read-only.
		return state != null;
	}

	@Override
	public String setState(boolean newState) {
		// The result of putString is not checked, and the null return reports no message.
		Settings.System.putString(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, newState ? "1" : "0");
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getDisplaySettings());
	}

}
