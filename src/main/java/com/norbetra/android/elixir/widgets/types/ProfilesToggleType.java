/*
 * Exposes the profiles toggle as a widget slot type whose state is refreshed when the
 * ProfilesToggle7 action is broadcast. Each getValue fetches the toggle from Toggles and returns
 * its current state.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ProfilesToggle7;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class ProfilesToggleType extends AbstractToggleType<StateData> {

	public static String ID = "PROFILES";

	public static ProfilesToggleType INSTANCE = new ProfilesToggleType();

	private ProfilesToggleType() {
		super(ID, R.string.toggle_profiles, new IconData("profiles", R.drawable.profiles));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public IntentFilter getEventIntentFilter() {
		// The action string is taken from ProfilesToggle7, so the filter and that class share a
		// single constant.
		return new IntentFilter(ProfilesToggle7.ACTION);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// The context is the only input; widget id and slot data do not affect which toggle is
		// returned.
		return Toggles.getProfilesToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// The listener argument is ignored, and the state is fetched fresh on every call.
		return getToggle(context, widgetId, slotData).getStateData();
	}

}
