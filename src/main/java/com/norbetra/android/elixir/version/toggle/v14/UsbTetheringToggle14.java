/*
 * Adds USB tethering control on top of the version 7 toggle by finding setUsbTethering(boolean) on
 * the inherited manager during init. A system app calls that method directly, and any other app
 * sends a toggle broadcast. Changing the state needs both the method and system rights, either
 * this app's own or the existing system package.
 */
package com.norbetra.android.elixir.version.toggle.v14;

import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.v7.UsbTetheringToggle7;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class UsbTetheringToggle14 extends UsbTetheringToggle7 {

	protected Method setUsbTethering;

	@Override
	public UsbTetheringToggle14 init(Context context) {
		super.init(context);
		try {
			// The lookup runs once per init; if the method is missing the field stays null and
			// canChangeState returns false.
			setUsbTethering = manager.getClass().getMethod("setUsbTethering", boolean.class);
		} catch (NoSuchMethodException e) {
			// ignore
		} catch (Throwable t) {
			Utils.log(t);
		}
		return this;
	}

	@Override
	public Integer getImportantMessage() {
		if (!PackageUtil.isSystem(context) && !PackageUtil.isSystemExists(context, true, 0))
			return R.string.toggle_system_important;
		else
			return null;
	}

	public boolean canChangeState() {
		return setUsbTethering != null && (PackageUtil.isSystem(context) || PackageUtil.isSystemExists(context, true, 0));
	}

	/**
	 * Exceptions from the reflective call propagate to the caller.
	 */
	public String setState(boolean newValue) throws Exception {
		if (PackageUtil.isSystem(context)) {
			// A result of 0 counts as success; any other code is logged and turned into the
			// connect message.
			int result = (Integer) setUsbTethering.invoke(manager, newValue);
			Utils.logI("Set usb tethering: " + result);
			if (result != 0)
				return context.getString(R.string.toggle_usb_tethering_connect);
		} else {
			// This branch does not check isSystemExists itself and relies on canChangeState having
			// passed first.
			Intent intent = new Intent("com.norbetra.android.elixir.system.TOGGLE");
			intent.putExtra("id", ID);
			intent.putExtra("state", newValue ? 1 : 0);
			context.sendBroadcast(intent);
		}
		return null;
	}

	@Override
	public boolean canOpenSettings() {
		return false;
	}

}
