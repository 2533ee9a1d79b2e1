/*
 * Checks and changes device administrator status and locks the screen; resolved through
 * ApiHandler.getDevicePolicy.
 */
package com.norbetra.android.elixir.version.api;

public interface DevicePolicyApi {

	public boolean isDeviceAdministrator();

	public void requestDeviceAdministratorPermission();

	public void removeDeviceAdministratorPermission();

	public void lockScreen();

}
