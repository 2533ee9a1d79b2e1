/*
 * Reports the Wi-Fi radio state as an on/off toggle but never switches it. Any attempt to change
 * state raises OpenSettingsException, and openSettings launches the Wi-Fi selector action instead.
 * init must run first to obtain the WifiManager that getState reads.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;

public class WifiSelectorToggle7 extends OnOffToggle {

	public static String ID = "WIFI-SELECTOR";

	protected WifiManager manager;

	public WifiSelectorToggle7() {
		super(ID, R.drawable.wifi_on, R.string.toggle_wifi_selector);
	}

	@Override
	public WifiSelectorToggle7 init(Context context) {
		super.init(context);
		this.manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return this;
	}

	@Override
	public int getState() {
		// Maps the platform states onto toggle states. Any other state is reported as
		// STATE_UNKNOWN.
		int state = manager.getWifiState();
		switch (state) {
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
	public StateData getStateData(int stateId) {
		// The wifi_off icon fills two of the five slots passed to generateStateData.
		return generateStateData(stateId, new IconData("wifi_on",
				R.drawable.wifi_on), new IconData("wifi_go_off",
				R.drawable.wifi_go_off), new IconData("wifi_off",
				R.drawable.wifi_off), new IconData("wifi_go_on",
				R.drawable.wifi_go_on), new IconData("wifi_off",
				R.drawable.wifi_off));
	}

	@Override
	public String setState(boolean on) throws Exception {
		// Paired with canChangeState returning false, every state change is routed to settings
		// through this exception.
		throw new OpenSettingsException();
	}

	@Override
	public void openSettings() {
		MyActions.getWifiSelector(context).execute(context);
	}

	@Override
	public boolean canChangeState() {
		return false;
	}

	@Override
	public boolean canOpenSettings() {
		return true;
	}
	
	@Override
	public int getNextState() {
	    // Returns -1 on every call, since no state can be chosen from this toggle.
	    return -1;
	}

}
