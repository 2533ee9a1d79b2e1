/*
 * Locks the screen through the device-policy API, which is allowed only when the admin component
 * exists and holds device administrator rights.
 */
package com.norbetra.android.elixir.version.toggle.v8;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.DevicePolicyApi;
import com.norbetra.android.elixir.version.toggle.v7.ScreenToggle7;

public class ScreenToggle8 extends ScreenToggle7 {

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		// Missing pieces are handled in order: first report that the admin component is needed,
		// then request administrator rights, and only with both use the inherited info.
		if (!PackageUtil.isAdminExists(context))
			UIUtil.displayAvailabilityAdminNeeded(context);
		else {
			DevicePolicyApi api = ApiHandler.getDevicePolicy(context);
			if (!api.isDeviceAdministrator())
				api.requestDeviceAdministratorPermission();
			else
				super.displayAvailabilityInfo(forAction);
		}
	}

	@Override
	public boolean canChangeState() {
		return (PackageUtil.isAdminExists(context) && ApiHandler.getDevicePolicy(context).isDeviceAdministrator());
	}

	@Override
	public String setState(boolean state) {
		// Only turning the screen off acts; a true state does nothing, and null is returned either
		// way.
		if (!state)
			ApiHandler.getDevicePolicy(context).lockScreen();
		return null;
	}

}
