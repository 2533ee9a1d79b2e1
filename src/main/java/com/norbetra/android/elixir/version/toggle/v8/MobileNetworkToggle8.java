/*
 * Adds TelephonyManager.NETWORK_TYPE_IDEN to the inherited network states, classed as TYPE_2G with
 * the label "iDen".
 */
package com.norbetra.android.elixir.version.toggle.v8;

import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.version.toggle.v7.MobileNetworkToggle7;

public class MobileNetworkToggle8 extends MobileNetworkToggle7 {

	public MobileNetworkToggle8() {
		super();
		addState(TelephonyManager.NETWORK_TYPE_IDEN, TYPE_2G, "iDen");
	}

}
