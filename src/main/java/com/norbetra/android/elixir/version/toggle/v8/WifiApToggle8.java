/*
 * Controls the Wi-Fi hotspot through WifiManager's getWifiApState and setWifiApEnabled, found by
 * reflection. Enabling the hotspot first switches Wi-Fi off and saves its prior state in
 * preferences, and disabling it turns Wi-Fi back on from that saved value. init must run first,
 * since getState, canChangeState and setState use the manager it stores.
 */
package com.norbetra.android.elixir.version.toggle.v8;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.WifiApToggle7;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class WifiApToggle8 extends WifiApToggle7 {

	/**
	 * Preference key holding whether Wi-Fi was on when the hotspot was last enabled.
	 */
	public static String PROP_WIFI_AP_WIFI_STATE = "_wifi_ap_wifi_state";
	protected WifiManager manager;

	@Override
	public WifiApToggle8 init(Context context) {
		super.init(context);
		manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return this;
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		// Always shows the device-dependent message, whatever forAction is.
		UIUtil.displayAvailabilityInfo(context, R.string.msg_device_dependent);
	}

	@Override
	public int getState() {
		try {
			// With no manager or no such method, the exception is caught below and the state is
			// STATE_UNKNOWN.
			Method method = manager.getClass().getDeclaredMethod("getWifiApState");
			int ret = ((Integer) method.invoke(manager)).intValue();

			// Raw codes come in pairs that share one toggle state, e.g. both 3 and 13 give
			// STATE_ON. Any other code, or a reflection failure, gives STATE_UNKNOWN.
			switch (ret) {
			case 0:
			case 10:
				return STATE_TURNING_OFF;
			case 3:
			case 13:
				return STATE_ON;
			case 1:
			case 11:
				return STATE_OFF;
			case 2:
			case 12:
				return STATE_TURNING_ON;
			}
		} catch (Throwable t) {
			Utils.log(t);
		}
		return STATE_UNKNOWN;
	}

	@Override
	public boolean canChangeState() {
		try {
			manager.getClass().getDeclaredMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			return true;
		} catch (Throwable t) {
			Utils.log(t);
		}
		return false;
	}

	@Override
	public String setState(boolean state) {
		// Set only when this call turns Wi-Fi off, so a failure restores Wi-Fi only in that case.
		OnOffToggle switchedOffWifi = null;
		try {
			OnOffToggle wifiToggle = Toggles.getWifiToggle(context);
			// Read before the hotspot changes; when disabling, this current Wi-Fi state decides
			// below whether to restore.
			boolean wifiState = wifiToggle.isOn();
			if (state) {
				// Overwritten on every enable, with false stored when Wi-Fi was off.
				PreferencesUtil.putBoolean(context, PROP_WIFI_AP_WIFI_STATE, wifiState);
				if (wifiState) {
					wifiToggle.setState(false);
					switchedOffWifi = wifiToggle;
				}
			}

			// The hotspot configuration is passed as null.
			Method method = manager.getClass().getDeclaredMethod("setWifiApEnabled",  WifiConfiguration.class, boolean.class);
			// A refusal comes back as false and is handled like a failure.
			if (Boolean.FALSE.equals(method.invoke(manager, (WifiConfiguration) null, state)))
				throw new IllegalStateException("setWifiApEnabled refused");

			if (!state) {
				// Example: with Wi-Fi on, enabling stores true and turns Wi-Fi off; later
				// disabling reads true, sees Wi-Fi off and turns it back on. If Wi-Fi was off at
				// enable time, false is stored and nothing is restored.
				boolean setWifi = PreferencesUtil.getBoolean(context, PROP_WIFI_AP_WIFI_STATE, false);
				if (setWifi && !wifiState)
					wifiToggle.setState(true);
			}
		} catch (Throwable t) {
			// Failures are logged, Wi-Fi switched off here is turned back on, and the user is told.
			Utils.log(t);
			if (switchedOffWifi != null) {
				try {
					switchedOffWifi.setState(true);
				} catch (Throwable t2) {
					Utils.log(t2);
				}
			}
			return context.getString(R.string.msg_not_available);
		}
		// null means success; the only failure result is the not-available message.
		return null;
	}

}
