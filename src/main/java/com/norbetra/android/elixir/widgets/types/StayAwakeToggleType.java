/*
 * Defines the singleton slot type for the stay-awake toggle. It watches the
 * "stay_on_while_plugged_in" system setting URI for changes. getToggle builds the toggle from the
 * slot's space-separated levels string, and addParameters offers the same default for editing.
 * getValue reads the state from a freshly built toggle and ignores previousValue.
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

public class StayAwakeToggleType extends AbstractToggleType<StateData> {

	public static String ID = "STAY_AWAKE_TOGGLE";

	public static StayAwakeToggleType INSTANCE = new StayAwakeToggleType();

	/**
	 * Two-word default levels list, passed as the fallback to both getLevelsParameter and
	 * addLevelsParameter.
	 */
	public static String LEVELS_PREF_DEFAULT = "charge never";

	private StayAwakeToggleType() {
		super(ID, R.string.toggle_stay_awake, new IconData("stayawake", R.drawable.stayawake));
	}

	@Override
	public Uri[] getEventUris() {
		// The setting is looked up by its literal name rather than a Settings constant.
		return new Uri[] { Settings.System.getUriFor("stay_on_while_plugged_in") };
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		String levels = getLevelsParameter(slotData, LEVELS_PREF_DEFAULT);
		return Toggles.getStayAwakeToggle(context, levels);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		addLevelsParameter(parameters, slotData, LEVELS_PREF_DEFAULT, R.string.toggle_stayawake_help);
		// Passes true for the open-dialog option, unlike ScreenTimeoutToggleType, which passes
		// false.
		addOpenDialogParameter(parameters, slotData, true);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData,
			Object previousValue) {
		return getToggle(context, widgetId, slotData).getStateData();
	}

}
