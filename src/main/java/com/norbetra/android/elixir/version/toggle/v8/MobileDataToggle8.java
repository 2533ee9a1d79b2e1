/*
 * Turns mobile data on or off by calling setMobileDataEnabled on the connectivity service through
 * reflection, and offers the change only where that method exists. When the call fails for lack of
 * permission, the request goes to a helper by broadcast, or a permission message is returned
 * instead.
 */
package com.norbetra.android.elixir.version.toggle.v8;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.v7.MobileDataToggle7;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class MobileDataToggle8 extends MobileDataToggle7 {

	@Override
	public boolean canChangeState() {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getDeclaredMethod finds the method only if the runtime manager class itself declares
			// it; any failure is logged and reported as not changeable.
			manager.getClass().getDeclaredMethod("setMobileDataEnabled", boolean.class);
			return true;
		} catch (Throwable t) {
			Utils.log(t);
		}
		return false;
	}

	@Override
	public String setState(boolean state) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			Method method = manager.getClass().getDeclaredMethod("setMobileDataEnabled", boolean.class);
			method.invoke(manager, state);
		} catch (Throwable t) {
			// Permission failures take the helper route; every other failure is passed to
			// Utils.handleError and null is still returned.
			if (Utils.isPermissionDenied(t)) {
				if (PackageUtil.isSystemExists(context, true, 3)) {
					Intent toggleIntent = new Intent("com.norbetra.android.elixir.system.TOGGLE");
					toggleIntent.putExtra("id", ID);
					toggleIntent.putExtra("state", state ? 1 : 0);
					context.sendBroadcast(toggleIntent);
				} else
					return context.getString(R.string.msg_permission_denied);
			} else
				Utils.handleError(context, t, true, false);
		}
		// null means either success or an error already handled.
		return null;
	}

}
