/*
 * Mirrors the global master auto-sync flag held by ContentResolver's static methods. Change is
 * always permitted, and the context is used only for the settings action.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.ContentResolver;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.util.Utils;

public class AutoSyncToggle7 extends OnOffToggle {

	public static String ID = "AUTO-SYNC";

	public AutoSyncToggle7() {
		super(ID, R.drawable.autosync_on, R.string.toggle_autosync);
	}

	@Override
	public int getState() {
		boolean state = ContentResolver.getMasterSyncAutomatically();
		return generateStateFromBoolean(state);
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public StateData getStateData(int state) {
		return generateStateData(state, new IconData("autosync_on", R.drawable.autosync_on), new IconData("autosync_off",
				R.drawable.autosync_off));
	}

	@Override
	public String setState(boolean newState) {
		try {
			// Any Throwable from this call is logged and swallowed, so setState still returns null
			// and the caller sees no message on failure.
			ContentResolver.setMasterSyncAutomatically(newState);
		} catch (Throwable e) {
			Utils.log(e);
		}
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getSyncSettings());
	}

}
