/*
 * Switches GPS by the first route the device permits, in a fixed order, and reports whether the
 * privileged routes are possible at all.
 */
package com.norbetra.android.elixir.version.toggle.v8;

import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v7.GpsToggle7;

public class GpsToggle8 extends GpsToggle7 {

	@Override
	public boolean canUseRootMethod() {
		// True when this app is a system app or the helper checked by PackageUtil.isSystemExists
		// is present, the same two conditions setState falls back on.
		return PackageUtil.isSystem(context) || PackageUtil.isSystemExists(context, true, 0);
	}

	@Override
	public String setState(boolean state) {
		// Nothing happens when GPS already matches the requested state.
		if (isOn() != state) {
			// The widget-provider route comes first; a system app then writes the secure setting
			// itself; otherwise a broadcast carrying this toggle's ID and 1 or 0 goes to the
			// helper, and without a helper OpenSettingsException is thrown.
			if (canUseSettingsAppWidgetProvider())
	          useSettingsAppWidgetProviderMethod();
			else if (PackageUtil.isSystem(context)) {
				Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, state);
			} else {
				if (PackageUtil.isSystemExists(context, true, 0)) {
					Intent toggleIntent = new Intent("com.norbetra.android.elixir.system.TOGGLE");
					toggleIntent.putExtra("id", ID);
					toggleIntent.putExtra("state", state ? 1 : 0);
					context.sendBroadcast(toggleIntent);
				} else
					throw new OpenSettingsException();
			}
		}
		return null;
	}

}
