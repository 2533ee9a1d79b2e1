/*
 * Slot type for the ADB toggle: getToggle returns Toggles.getAdbToggle for the context whatever
 * the widget or slot, and getValue reads its current StateData, which AbstractToggleType then
 * renders. getEventUris ties updates to changes of the ADB_ENABLED secure setting.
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

public class AdbToggleType extends AbstractToggleType<StateData>
{
	
	public static String				ID			= "ADB_TOGGLE";
	/**
	 * Single shared instance; the constructor is private.
	 */
	public static AdbToggleType	INSTANCE	= new AdbToggleType();
	
	private AdbToggleType()
	{
		super(ID, R.string.toggle_adb, new IconData("adb_on", R.drawable.adb_on));
	}
	
	@Override
	public Uri[] getEventUris()
	{
		return new Uri[] { Settings.Secure.getUriFor(Settings.Secure.ADB_ENABLED) };
	}
	
	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		return new RefreshData(true);
	}
	
	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData)
	{
		// widgetId and slotData are not used, so the null arguments from AbstractToggleType's
		// availability checks have no effect.
		return Toggles.getAdbToggle(context);
	}
	
	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener)
	{
		return getToggle(context, widgetId, slotData).getStateData();
	}
	
}
