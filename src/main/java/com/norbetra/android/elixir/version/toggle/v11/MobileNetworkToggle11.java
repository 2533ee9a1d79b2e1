/*
 * Extends the version 9 mobile network toggle with two more network states, eHRPD grouped as 3G
 * and LTE grouped as 4G.
 */
package com.norbetra.android.elixir.version.toggle.v11;

import com.norbetra.android.elixir.version.toggle.v9.MobileNetworkToggle9;

public class MobileNetworkToggle11 extends MobileNetworkToggle9 {

	public MobileNetworkToggle11() {
		super();
		addState(14, TYPE_3G, "eHRPD");
		addState(13, TYPE_4G, "LTE");
	}

}
