/*
 * Adds a name for the dummy connection type to the version 13 network preference text.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norbetra.android.elixir.version.api.v13.SettingsApi13;

public class SettingsApi14 extends SettingsApi13 {
	
	public SettingsApi14(Context context) {
		super(context);
	}
	
	@Override
	public CharSequence getNetworkPreference(int preference) {
		// Example: TYPE_DUMMY returns "dummy"; every other type goes to the version 13 lookup,
		// which handles Bluetooth and Ethernet.
		switch (preference) {
		case ConnectivityManager.TYPE_DUMMY:
			return "dummy";
		default:
			return super.getNetworkPreference(preference);
		}
	}
	
}
