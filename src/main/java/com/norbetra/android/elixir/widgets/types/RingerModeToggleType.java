/*
 * Shows the ringer-mode toggle in a slot and updates it when the system reports a ringer-mode
 * change. The toggle comes from Toggles with no widget- or slot-specific input, and its state is
 * read again on every getValue call. The only parameter is whether tapping opens a dialog, off by
 * default.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class RingerModeToggleType extends AbstractToggleType<StateData>
{

	public static String ID = "RINGERMODE_TOGGLE";

	public static RingerModeToggleType INSTANCE = new RingerModeToggleType();

	private RingerModeToggleType()
	{
		super(ID, R.string.toggle_ringermode, new IconData("audio_normal", R.drawable.audio_normal));
	}

	@Override
	protected void addParameters(Context context, Parameters params, SlotData slotData)
	{
		// The open-dialog option is off by default, so a tap acts on the toggle directly.
		addOpenDialogParameter(params, slotData, false);
	}

	@Override
	public IntentFilter getEventIntentFilter()
	{
		// The system broadcasts this action whenever the ringer mode changes, including changes
		// made outside the widget, which keeps the slot current.
		return new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widget, SlotData slotData)
	{
		return Toggles.getRingerModeToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widget, SlotData slotData, Object oldState)
	{
		// The widget, slot data and oldState do not affect the result; the state is read live from
		// the toggle.
		return getToggle(context, widget, slotData).getStateData();
	}

}
