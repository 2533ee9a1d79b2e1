/*
 * Adds an HSPA+ state, grouped as 3G, on top of the version 11 mobile network states.
 */
package com.norbetra.android.elixir.version.toggle.v13;

import com.norbetra.android.elixir.version.toggle.v11.MobileNetworkToggle11;

public class MobileNetworkToggle13 extends MobileNetworkToggle11 {

	public MobileNetworkToggle13() {
		super();
		addState(15, TYPE_3G, "HSPA+");
	}

}
