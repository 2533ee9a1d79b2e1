/*
 * Adds text for the HSPA+ mobile network type to the version 11 network type lookup.
 */
package com.norbetra.android.elixir.version.api.v13;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v11.TelephonyApi11;

public class TelephonyApi13 extends TelephonyApi11 {
	
	public TelephonyApi13(Context context) {
		super(context);
	}
	
	@Override
	public CharSequence getNetworkType() {
		// Only HSPA+ is resolved here; every other value is left to super.getNetworkType.
		switch (manager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return context.getText(R.string.mobile_network_type_hspap);
		default:
			return super.getNetworkType();
		}
	}
	
}
