/*
 * Offers a one-way "refresh SD card" action: turning it on broadcasts the platform MEDIA_MOUNTED
 * action with a file URI for the external storage path, so receivers of that action react as if
 * the card had just been mounted. The on/off state is not read from the system but from the static
 * SD_REFRESH_ON flag in WidgetBroadcastReceiver. Turning it off does nothing, and the action
 * parameters offer only the "on" choice.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Intent;
import android.net.Uri;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

import java.io.File;

public class SdRefreshToggle7 extends OnOffToggle {

	public static String ID = "SD-REFRESH";

	public SdRefreshToggle7() {
		super(ID, R.drawable.sd_refresh_on, R.string.toggle_sdrefresh);
	}

	@Override
	public int getState() {
		boolean state = WidgetBroadcastReceiver.SD_REFRESH_ON;
		return generateStateFromBoolean(state);
	}

	@Override
	public StateData getStateData(int state) {
		return generateStateData(state, new IconData("sd_refresh_on", R.drawable.sd_refresh_on), new IconData("sd_refresh_off", R.drawable.sd_refresh_off));
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(boolean newState) {
		// Only an on request sends anything; an off request falls through and returns null,
		// meaning no message, just as the on path does.
		if (newState) {
			File path = ApiHandler.getOs(context).getExternalPath();
			Uri uri = Uri.fromFile(path);
			Intent intent = new Intent("android.intent.action.MEDIA_MOUNTED", uri);
			context.sendBroadcast(intent);
		}
		return null;
	}

	@Override
	public CharSequence getStateChangeMessage(int newState) {
		return context.getText(R.string.toggle_sdrefresh_turn);
	}

	@Override
	public Parameters getActionParameters(ParameterValues currentValues) {
		// The list holds a single item whose value is "1" with the localized "on" text, so an
		// action can ask for a refresh but never for off.
		return new Parameters(new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, new ListItem(Integer.toString(1),
				StringUtil.getOnOffText(context, true).toString())));
	}

}
