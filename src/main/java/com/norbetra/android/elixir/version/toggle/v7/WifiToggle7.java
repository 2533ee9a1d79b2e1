package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;

/**
 * Wi-Fi on/off through WifiManager.
 */
public class WifiToggle7 extends OnOffToggle {

	public static String ID = "WIFI";

	protected WifiManager manager;

	public WifiToggle7() {
		super(ID, R.drawable.wifi_on, R.string.toggle_wifi);
	}

	@Override
	public WifiToggle7 init(Context context) {
		super.init(context);
		this.manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return this;
	}

	@Override
	public int getState() {
		// Any other platform state is unknown.
		switch (manager.getWifiState()) {
		case WifiManager.WIFI_STATE_DISABLING:
			return STATE_TURNING_OFF;
		case WifiManager.WIFI_STATE_DISABLED:
			return STATE_OFF;
		case WifiManager.WIFI_STATE_ENABLING:
			return STATE_TURNING_ON;
		case WifiManager.WIFI_STATE_ENABLED:
			return STATE_ON;
		default:
			return STATE_UNKNOWN;
		}
	}

	@Override
	public StateData getStateData(int state) {
		return generateStateData(state, new IconData("wifi_on", R.drawable.wifi_on), new IconData("wifi_go_off", R.drawable.wifi_go_off),
				new IconData("wifi_off", R.drawable.wifi_off), new IconData("wifi_go_on", R.drawable.wifi_go_on), new IconData("wifi_off",
						R.drawable.wifi_off));
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(boolean on) {
		manager.setWifiEnabled(on);
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getWifiSettings());
	}

}
