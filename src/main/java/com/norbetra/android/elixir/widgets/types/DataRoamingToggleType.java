/*
 * Provides the widget slot for the data-roaming toggle, whose value is simply the toggle's
 * StateData. The state is fetched through getToggle, and getEventUris names the system setting
 * whose changes concern this slot. The only instance is INSTANCE, because the constructor is
 * private.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class DataRoamingToggleType extends AbstractToggleType<StateData>
{
	public static String ID = "DATA_ROAMING_TOGGLE";

	public static DataRoamingToggleType INSTANCE = new DataRoamingToggleType();

	private DataRoamingToggleType()
	{
		super(ID, R.string.toggle_data_roaming, new IconData("data_roaming_on", R.drawable.data_roaming_on));
	}

	@Override
	public Uri[] getEventUris()
	{
		// Observes the "data_roaming" entry (Settings.Global from API 17, Settings.Secure before)
		// so changes made outside the widget reach the slot.
		return new Uri[] { Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				? Settings.Global.getUriFor("data_roaming") : Settings.Secure.getUriFor("data_roaming") };
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		// Passes true rather than a numeric rate with a default, unlike the CPU and clear-cache
		// types. It works alongside the settings URI returned by getEventUris.
		return new RefreshData(true);
	}

	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData)
	{
		return Toggles.getDataRoamingToggle(context);
	}

	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener)
	{
		// Going through getToggle means the state shown comes from the same toggle that the slot
		// switches.
		return getToggle(context, widgetId, slotData).getStateData();
	}

}
