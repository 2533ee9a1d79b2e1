/*
 * Turns USB debugging on and off through the secure setting ADB_ENABLED, shown as on when its
 * value is "1". A system app writes the setting directly. Otherwise, when the system package
 * exists, a toggle broadcast carries the new value. getImportantMessage and canChangeState use the
 * same system check, so the warning appears exactly when changes are impossible.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Intent;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.util.Utils;

public class AdbToggle7 extends OnOffToggle {

	public static String ID = "ADB";

	public AdbToggle7() {
		super(ID, R.drawable.adb_on, R.string.toggle_adb);
	}

	/**
	 * The warning is returned only when this app is not a system package and the system package is
	 * not found either.
	 */
	public Integer getImportantMessage() {
		if (!PackageUtil.isSystem(context) && !PackageUtil.isSystemExists(context, true, 0))
			return R.string.toggle_system_important;
		else
			return null;
	}

	@Override
	public int getState() {
		int result = STATE_UNKNOWN;
		try {
			String value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ADB_ENABLED);
			// A null or empty value leaves STATE_UNKNOWN; otherwise only "1" means on, and any
			// other non-empty value means off.
			if (Utils.notEmpty(value)) {
				boolean state = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ADB_ENABLED).equals("1");
				result = generateStateFromBoolean(state);
			}
		} catch (Throwable t) {
			// Errors while reading the setting are logged and the state stays unknown.
			Utils.log(t);
		}
		return result;
	}

	public StateData getStateData(int state) {
		return generateStateData(state,
			new IconData("adb_on", R.drawable.adb_on),
			new IconData("adb_off", R.drawable.adb_off));
	}

	public boolean canChangeState() {
		return PackageUtil.isSystem(context) || PackageUtil.isSystemExists(context, true, 0);
	}

	public String setState(boolean newValue) {
		// The setting stores 1 or 0, and the broadcast carries the same integer.
		int newValueInt = newValue ? 1 : 0;
		if (PackageUtil.isSystem(context))
			android.provider.Settings.Secure.putInt(context.getContentResolver(), android.provider.Settings.Secure.ADB_ENABLED, newValueInt);
		else {
			Intent intent = new Intent("com.norbetra.android.elixir.system.TOGGLE");
			intent.putExtra("id", ID);
			intent.putExtra("state", newValueInt);
			context.sendBroadcast(intent);
		}
		return null;
	}

	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getApplicationDevelopmentSettings());
	}

}
