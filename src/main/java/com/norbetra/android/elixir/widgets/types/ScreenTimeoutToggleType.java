/*
 * Defines the singleton widget slot type for the screen-off timeout toggle. It watches the system
 * SCREEN_OFF_TIMEOUT setting URI for changes. The slot's levels string feeds three places: the
 * toggle built by getToggle, the key returned by getKey, and the settings form built by
 * addParameters. getValue reads the current state from a freshly built toggle on every call and
 * ignores previousValue.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class ScreenTimeoutToggleType extends AbstractToggleType<StateData> {

	public static String ID = "SCREEN_TIMEOUT_TOGGLE";

	public static ScreenTimeoutToggleType INSTANCE = new ScreenTimeoutToggleType();

	/**
	 * Space-separated default levels list. It is passed as the fallback to both getLevelsParameter
	 * and addLevelsParameter, so the toggle, the key and the form all share the same default.
	 */
	public static String LEVELS_PREF_DEFAULT = "15 60 600 0";

	private ScreenTimeoutToggleType() {
		super(ID, R.string.toggle_screen_timeout, new IconData("screentimeout",
				R.drawable.screentimeout));
	}

	@Override
	public Uri[] getEventUris() {
		// A change to this settings URI signals that the displayed timeout state may be stale.
		return new Uri[] { Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT) };
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getScreenTimeoutToggle(context, getLevelsParameter(slotData,
			LEVELS_PREF_DEFAULT));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		addLevelsParameter(parameters, slotData, LEVELS_PREF_DEFAULT, R.string.toggle_screentimeout_help);
		// Passes false for the open-dialog option, while StayAwakeToggleType passes true.
		addOpenDialogParameter(parameters, slotData, false);
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slot) {
		// The key is just the levels string, so slots with different levels lists get different
		// keys, and slots with identical lists share one.
		return getLevelsParameter(slotData, LEVELS_PREF_DEFAULT);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData,
			Object previousValue) {
		return getToggle(context, widgetId, slotData).getStateData();
	}

}
