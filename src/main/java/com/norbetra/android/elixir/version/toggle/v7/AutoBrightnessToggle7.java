/*
 * A fixed toggle for automatic brightness. It always reports state 0, cannot change state, and
 * ignores setState. Its availability info shows msg_android_2_2_needed, and only its settings
 * shortcut, which opens display settings, acts.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;

public class AutoBrightnessToggle7 extends OnOffToggle {

	public static String ID = "AUTO-BRIGHTNESS";

	public AutoBrightnessToggle7() {
		super(ID, R.drawable.autobrightness_on, R.string.toggle_autobrightness);
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		UIUtil.displayAvailabilityInfo(context, R.string.msg_android_2_2_needed);
	}

	@Override
	public int getState() {
		// The constant 0 does not depend on any device setting.
		return 0;
	}

	@Override
	public StateData getStateData(int state) {
		return generateStateData(state, new IconData("autobrightness_on", R.drawable.autobrightness_on), new IconData(
				"autobrightness_off", R.drawable.autobrightness_off));
	}

	@Override
	public boolean canChangeState() {
		return false;
	}

	@Override
	public String setState(boolean newState) {
		// Returns null, which reports no message, without touching any setting.
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getDisplaySettings());
	}

}
