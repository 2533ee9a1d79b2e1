package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.NetworkData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;

/**
 * Shows whether a WiMAX network is connected. There is no public API to switch WiMAX, so a press
 * opens the wireless settings.
 */
public class WiMaxToggle7 extends OnOffToggle {

	public static String ID = "WIMAX";

	public WiMaxToggle7() {
		super(ID, R.drawable.wimax_on, R.string.toggle_wimax);
	}

	@Override
	public int getState() {
		// No WiMAX network data (no WiMAX on the device, or below API 8) gives unknown.
		NetworkData data = ApiHandler.getNet(context).getWiMAXNetworkData();
		if (data == null)
			return STATE_UNKNOWN;
		return generateStateFromBoolean(data.isConnected());
	}

	@Override
	public StateData getStateData(int state) {
		return generateStateData(state, new IconData("wimax_on", R.drawable.wimax_on), new IconData("wimax_off", R.drawable.wimax_off));
	}

	@Override
	public boolean canChangeState() {
		return false;
	}

	@Override
	public String setState(boolean on) {
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getWirelessSettings());
	}

}
