/*
 * Supplies two display details to DisplayData9: the launcher's large icon size and the stored user
 * rotation setting.
 */
package com.norbetra.android.elixir.version.data.v11;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;
import android.view.Display;

import com.norbetra.android.elixir.version.data.v9.DisplayData9;

public class DisplayData11 extends DisplayData9 {

	public DisplayData11(Context context, Display display) {
		super(context, display);
	}

	@Override
	protected String getLauncherLargeIconSize() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int size = am.getLauncherLargeIconSize();
		// The icon size is square, so a size of 96 becomes "96x96".
		return size + "x" + size;
	}

	@Override
	protected String getUserRotation() {
		// Read as a raw string from system settings, so it is null when the setting is not stored.
		return Settings.System.getString(context.getContentResolver(), "user_rotation");
	}

}
