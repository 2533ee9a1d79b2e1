/*
 * Defines the singleton slot type for the sync-all toggle. It declares no event sources, so unlike
 * the event-driven toggles here, updates depend on its refresh rate. getValue returns the current
 * state of the toggle from Toggles.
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

public class SyncAllToggleType extends AbstractToggleType<StateData> {

	public static String ID = "SYNC_ALL_TOGGLE";

	public static SyncAllToggleType INSTANCE = new SyncAllToggleType();

	private SyncAllToggleType() {
		super(ID, R.string.toggle_sync_all, new IconData("sync_all", R.drawable.sync_all));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// The rate comes from the inherited getRefreshRateParam, with 10 passed as its second
		// argument.
		return new RefreshData(super.getRefreshRateParam(slotData, 10));
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getSyncAllToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData,
			Object previousValue) {
		return getToggle(context, widgetId, slotData).getStateData();
	}

}
