/*
 * Adds names for the Bluetooth and Ethernet connection types to the network preference text.
 */
package com.norbetra.android.elixir.version.api.v13;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norbetra.android.elixir.version.api.v11.SettingsApi11;

public class SettingsApi13 extends SettingsApi11 {
	
	public SettingsApi13(Context context) {
		super(context);
	}
	
	@Override
	public CharSequence getNetworkPreference(int preference) {
		// Example: TYPE_ETHERNET returns "ethernet"; any type not matched here falls through to
		// the version 11 lookup.
		switch (preference) {
		case ConnectivityManager.TYPE_BLUETOOTH:
			return "bluetooth";
		case ConnectivityManager.TYPE_ETHERNET:
			return "ethernet";
		default:
			return super.getNetworkPreference(preference);
		}
	}
	
}
