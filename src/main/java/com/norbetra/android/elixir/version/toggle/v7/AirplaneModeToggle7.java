/*
 * Toggles airplane mode by writing Settings.System.AIRPLANE_MODE_ON as 1 or 0 and then
 * broadcasting ACTION_AIRPLANE_MODE_CHANGED with a boolean state extra. The current state comes
 * from the raw string of the same setting. The toggle can change only when that setting already
 * exists.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Intent;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.util.Utils;

public class AirplaneModeToggle7 extends OnOffToggle {

	public static String ID = "AIRPLANE";

	public AirplaneModeToggle7() {
		super(ID, R.drawable.airplane_on, R.string.toggle_airplane);
	}

	@Override
	public int getState() {
		String value = Settings.System.getString(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON);
		// The raw value, which is null when the setting is absent, goes unchanged to
		// generateStateFromBooleanString.
		return generateStateFromBooleanString(value);
	}

	public StateData getStateData(int state) {
		return generateStateData(state,
			new IconData("airplane_on", R.drawable.airplane_on),
			new IconData("airplane_off", R.drawable.airplane_off));
	}

	public boolean canChangeState() {
		// A null setting means there is nothing to write over, so changing is refused.
		return Settings.System.getString(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON) != null;
	}

	public String setState(boolean newValue) {
		// The setting is written before the broadcast so that receivers read the new value.
		Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, newValue ? 1 : 0);
		// send Airplane Mode broadcast
		try {
			sendIntent(newValue);
		} catch (Throwable t) {
			// A failed broadcast is only logged; the setting write is not undone and null still
			// signals success.
			Utils.log(t);
		}
		return null;
	}

	protected void sendIntent(boolean newValue) throws Exception {
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		// Unlike the settings value, the extra is a boolean.
		intent.putExtra("state", newValue);
		context.sendBroadcast(intent);
	}

	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getAirplaneModeSettings());
	}

}
