package com.norbetra.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsUtils {

	/**
	 * From API 23 writing system settings needs the user's consent. When it is missing and request
	 * is set, the system screen that grants it is opened for this app; the result is still false.
	 */
	public static boolean checkCanWrite(Context context, boolean request) {
		if (!Utils.hasApi(23))
			return true;

		boolean canWrite = Settings.System.canWrite(context);
		if (!canWrite && request) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			IntentUtils.startActivity(context, intent);
		}
		return canWrite;
	}

}
