/*
 * Extends the version 8 mobile network toggle by registering the EVDO B network type as a 3G
 * state.
 */
package com.norbetra.android.elixir.version.toggle.v9;

import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.version.toggle.v8.MobileNetworkToggle8;

@SuppressWarnings("deprecation")
public class MobileNetworkToggle9 extends MobileNetworkToggle8 {

	public MobileNetworkToggle9() {
		addState(TelephonyManager.NETWORK_TYPE_EVDO_B, TYPE_3G, "EVDO B");
	}

}
