/*
 * Defines the singleton slot type for the screen toggle. It takes no parameters and declares no
 * event sources of its own. Each getValue call builds the toggle through Toggles and returns its
 * current state.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class ScreenToggleType extends AbstractToggleType<StateData> {

	public static String ID = "SCREEN_TOGGLE";

	public static ScreenToggleType INSTANCE = new ScreenToggleType();

	private ScreenToggleType() {
		super(ID, R.string.toggle_screen, new IconData("screen_on", R.drawable.screen_on));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// Uses the no-argument RefreshData, unlike the event-driven toggle types in this package,
		// which pass true.
		return new RefreshData();
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getScreenToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData,
			Object previousValue) {
		// previousValue is ignored, and the state is re-queried each time.
		return getToggle(context, widgetId, slotData).getStateData();
	}

}
