/*
 * Shows and sets the background-data setting. Reads go through ConnectivityManager. Writes go
 * straight to Settings.Secure when PackageUtil.isSystem passes; otherwise a TOGGLE broadcast with
 * the ID and 1 or 0 goes to the system helper package. canChangeState and getImportantMessage test
 * the same two conditions, so the warning appears exactly when change is disallowed.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.util.Utils;

public class BackgroundDataToggle7 extends OnOffToggle {

	public static String ID = "BACKGROUND_DATA";

	public BackgroundDataToggle7() {
		super(ID, R.drawable.background_data_on, R.string.toggle_background_data);
	}

	@Override
	public Integer getImportantMessage() {
		// Null means no warning.
		if (PackageUtil.isSystem(context))
			return null;
		if (PackageUtil.isSystemExists(context, true, 0))
			return null;
		return R.string.toggle_system_important;
	}

	@Override
	public int getState() {
		try {
			// Any failure from the service lookup or the read is logged and yields STATE_UNKNOWN.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean on = cm.getBackgroundDataSetting();
			return generateStateFromBoolean(on);
		} catch (Throwable e) {
			Utils.log(e);
			return STATE_UNKNOWN;
		}
	}

	@Override
	public StateData getStateData(int state) {
		return generateStateData(state, new IconData("background_data_on", R.drawable.background_data_on), new IconData(
				"background_data_off", R.drawable.background_data_off));
	}

	@Override
	public boolean canChangeState() {
		if (PackageUtil.isSystem(context))
			return true;
		return PackageUtil.isSystemExists(context, true, 0);
	}

	@Override
	public String setState(boolean newState) {
		int newIntState = newState ? 1 : 0;
		if (PackageUtil.isSystem(context)) {
			// The secure setting is written directly only on the isSystem path.
			Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.BACKGROUND_DATA, newIntState);
		} else {
			// delegate the change to the system helper package
			Intent intent = new Intent("com.norbetra.android.elixir.system.TOGGLE");
			// Uses the same extras as ApnToggle7's helper broadcast.
			intent.putExtra("id", ID);
			intent.putExtra("state", newState ? 1 : 0);
			context.sendBroadcast(intent);
		}
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		Actions actions = ApiHandler.getActions(context);
		return StartActivityWidgetAction.createFrom(actions.getSyncSettings());
	}

}
