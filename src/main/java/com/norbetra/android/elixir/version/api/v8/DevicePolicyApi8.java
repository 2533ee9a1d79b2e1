/*
 * Hands device-admin work to a separate admin package. Status reads and permission removal go
 * through its content provider at AUTHORITY via getBoolean. The permission request launches that
 * package's MainActivity in a new task and shows a toast. Screen locking sends the LOCK_SCREEN
 * broadcast action.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v7.DevicePolicyApi7;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.util.ProviderUtils;

public class DevicePolicyApi8 extends DevicePolicyApi7 {

	public DevicePolicyApi8(Context context) {
		super(context);
	}

	public static final String AUTHORITY = "com.norbetra.android.elixir.admin.provider";
	
	@Override
	public boolean isDeviceAdministrator() {
		return getBoolean("is_device_admin", false);
	}
	
	@Override
	public void requestDeviceAdministratorPermission() {
		Intent intent = new Intent();
		intent.setClassName("com.norbetra.android.elixir.admin", "com.norbetra.android.elixir.admin.MainActivity");
		// Starting an activity from a context that is not an Activity requires the new-task flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		UIUtils.notifyToast(context, R.string.msg_device_admin_needed, true);
	}
	
	@Override
	public void removeDeviceAdministratorPermission() {
		// Querying this path makes the admin provider remove the permission
		getBoolean("remove_device_admin", false);
	}

	@Override
	public void lockScreen() {
		Intent intent = new Intent("com.norbetra.android.elixir.admin.LOCK_SCREEN");
		context.sendBroadcast(intent);
	}
	
	protected boolean getBoolean(String path, boolean def) {
		return ProviderUtils.getProviderBoolean(context, AUTHORITY, path, def);
	}
}
