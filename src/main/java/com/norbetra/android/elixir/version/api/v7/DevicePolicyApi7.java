/*
 * Provides no device-administrator support: isDeviceAdministrator always returns false, and the
 * request, remove and lock calls do nothing.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.version.api.DevicePolicyApi;

public class DevicePolicyApi7 implements DevicePolicyApi {
	
	protected Context context;

	public DevicePolicyApi7(Context context) {
		super();
		this.context = context;
	}

	public boolean isDeviceAdministrator() {
		return false;
	}

	public void requestDeviceAdministratorPermission() {
	}

	public void removeDeviceAdministratorPermission() {
	}

	public void lockScreen() {
	}
	
}
