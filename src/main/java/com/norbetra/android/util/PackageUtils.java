package com.norbetra.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * A permission not held yet is granted to this app with "pm grant" as root. The answer is the
	 * permission check made afterwards; a failed command is only logged.
	 */
	public static boolean grantPermission(Context context, String permission) {
		if (hasPermission(context, permission))
			return true;

		try {
			RootUtils.executeProcess(true, "pm grant " + context.getPackageName() + " " + permission, true);
		} catch (Throwable t) {
			Utils.log(t);
		}
		return hasPermission(context, permission);
	}

	/**
	 * True when this app is installed as a system app.
	 */
	public static boolean isSystem(Context context) {
		return Utils.hasFlag(context.getApplicationInfo().flags, ApplicationInfo.FLAG_SYSTEM);
	}

}
