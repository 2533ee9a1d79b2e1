/*
 * A Wi-Fi toggle that never allows a state change; everything else is inherited.
 */
package com.norbetra.android.elixir.version.toggle.v29;

import com.norbetra.android.elixir.version.toggle.v7.WifiToggle7;

public class WifiToggle29 extends WifiToggle7
{
	@Override
	public boolean canChangeState()
	{
		return false;
	}
}
