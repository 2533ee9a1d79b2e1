/*
 * Shows the wallpaper toggle as a slot whose displayed text is a user-entered label. State comes
 * from Toggles on every getValue call, and redraws follow the wallpaper-changed broadcast. The
 * longer getValue edits the superclass's SlotValue afterwards to put the label in place.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class WallpaperToggleType extends AbstractToggleType<StateData> {

	private WallpaperToggleType() {
		super(ID, R.string.toggle_wallpaper, new IconData("wallpaper", R.drawable.wallpaper));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// The label is the only parameter this slot adds.
		addLabelParameter(parameters, slotData);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getWallpaperToggle(context);
	}

	public static String ID = "WALLPAPER_TOGGLE";

	/**
	 * Relies on ID being initialized first, which holds because ID is declared above this line.
	 */
	public static WallpaperToggleType INSTANCE = new WallpaperToggleType();

	@Override
	public IntentFilter getEventIntentFilter() {
		return new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object data) {
		return this.getToggle(context, widgetId, slotData).getStateData();
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object data,
			WidgetId widgetId, int slotIndex) {
		SlotValue slotValue = super.getValue(context, widgetSettings, slotData, data, widgetId, slotIndex);
		ParameterValues parameters = slotData.getParameterValues();
		// An unset label defaults to "", so the slot shows no text rather than the superclass's
		// label.
		slotValue.label = getLabelParameter(parameters, "");
		// Content mirrors the label so both fields carry the same text, which is why this line
		// must follow the label assignment.
		slotValue.content = slotValue.label.toString();
		return slotValue;
	}

}
