/*
 * Slot type for airplane mode: the Toggle is Toggles.getAirplaneModeToggle for the context
 * whatever the widget or slot, and getValue hands its StateData to AbstractToggleType for
 * rendering. Refreshes follow the ACTION_AIRPLANE_MODE_CHANGED broadcast rather than a settings
 * URI.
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
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class AirplaneModeToggleType extends AbstractToggleType<StateData>
{
	
	public static String								ID			= "AIRPLANE_TOGGLE";
	/**
	 * Single shared instance created at class load; the private constructor allows no others from
	 * outside the class.
	 */
	public static AirplaneModeToggleType	INSTANCE	= new AirplaneModeToggleType();
	
	private AirplaneModeToggleType()
	{
		super(ID, R.string.toggle_airplane, new IconData("airplane_on", R.drawable.airplane_on));
	}
	
	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		return new RefreshData(true);
	}
	
	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener)
	{
		return getToggle(context, widgetId, slotData).getStateData();
	}
	
	@Override
	public IntentFilter getEventIntentFilter()
	{
		// Android sends this action when airplane mode is switched, so a broadcast filter is used
		// here instead of getEventUris.
		return new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	}
	
	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData)
	{
		return Toggles.getAirplaneModeToggle(context);
	}
	
}
