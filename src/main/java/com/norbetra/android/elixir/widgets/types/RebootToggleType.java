/*
 * Exposes the reboot action as a toggle widget slot type; each getValue fetches the toggle from
 * Toggles and returns its state. It declares no event URIs or intent filters of its own.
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

public class RebootToggleType extends AbstractToggleType<StateData> {

	public static String ID = "REBOOT_TOGGLE";

	public static RebootToggleType INSTANCE = new RebootToggleType();

	private RebootToggleType() {
		super(ID, R.string.toggle_reboot, new IconData("reboot", R.drawable.reboot));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// No-argument RefreshData, unlike the true passed by the toggle types here whose state
		// changes through outside events.
		return new RefreshData();
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getRebootToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// The listener argument is ignored; the state comes from a fresh toggle lookup.
		return getToggle(context, widgetId, slotData).getStateData();
	}

}
