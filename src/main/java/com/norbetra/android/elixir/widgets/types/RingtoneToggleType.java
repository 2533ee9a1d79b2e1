/*
 * Shows the ringtone toggle in a slot. It watches the system ringtone setting's content URI rather
 * than a broadcast, and reads the state from the toggle on each call. No extra parameters are
 * added.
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

public class RingtoneToggleType extends AbstractToggleType<StateData>
{

	public static String ID = "RINGTONE_TOGGLE";

	public static RingtoneToggleType INSTANCE = new RingtoneToggleType();

	private RingtoneToggleType()
	{
		super(ID, R.string.toggle_ringtone, new IconData("ringtone", R.drawable.ringtone));
	}

	@Override
	public Uri[] getEventUris()
	{
		// The content URI of the system ringtone setting; a change to this setting is the event
		// that refreshes the slot.
		return new Uri[] { Settings.System.getUriFor(Settings.System.RINGTONE) };
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widget, SlotData slotData)
	{
		return Toggles.getRingtoneToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widget, SlotData slotData, Object oldState)
	{
		// The state is read again on each call, and oldState is not used.
		return getToggle(context, widget, slotData).getStateData();
	}

}
