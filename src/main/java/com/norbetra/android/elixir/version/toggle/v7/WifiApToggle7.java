package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;

/**
 * Wi-Fi hotspot. Below Android 2.2 there is no hotspot to read or switch, so the state is unknown
 * and only the wireless settings can be opened.
 */
public class WifiApToggle7 extends OnOffToggle {

	public static String ID = "WIFI_AP";

	public WifiApToggle7() {
		super(ID, R.drawable.wifi_ap_on, R.string.toggle_wifi_ap);
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		UIUtil.displayAvailabilityInfo(context, R.string.msg_android_2_2_needed);
	}

	@Override
	public int getState() {
		return STATE_UNKNOWN;
	}

	@Override
	public StateData getStateData(int state) {
		return generateStateData(state, new IconData("wifi_ap_on", R.drawable.wifi_ap_on), new IconData("wifi_ap_go_off",
				R.drawable.wifi_ap_go_off), new IconData("wifi_ap_off", R.drawable.wifi_ap_off), new IconData("wifi_ap_go_on",
				R.drawable.wifi_ap_go_on), new IconData("wifi_ap_off", R.drawable.wifi_ap_off));
	}

	@Override
	public boolean canChangeState() {
		return false;
	}

	@Override
	public String setState(boolean on) {
		// Nothing to switch at this level.
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getWirelessSettings());
	}

}
