/*
 * Brightness toggle slot that cycles through a configurable list of levels. The levels string,
 * whose default is LEVELS_PREF_DEFAULT, is declared as a parameter, passed to Toggles to build the
 * toggle, and returned as the slot key. Refreshes follow changes to the system brightness value
 * and to the brightness mode.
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
import com.norbetra.android.elixir.widgets.params.Parameters;

public class BrightnessToggleType extends AbstractToggleType<StateData>
{

	public static String ID = "BRIGHTNESS_TOGGLE";

	public static BrightnessToggleType INSTANCE = new BrightnessToggleType();

	/**
	 * Space-separated default level list. It is passed both when the parameter is declared and
	 * when it is read, so an unset slot uses the same list everywhere.
	 */
	public static String LEVELS_PREF_DEFAULT = "auto 25 50 75 100";

	private BrightnessToggleType()
	{
		super(ID, R.string.toggle_brightness, new IconData("brightness", R.drawable.brightness));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData instance)
	{
		addLevelsParameter(parameters, instance, LEVELS_PREF_DEFAULT, null);
		addOpenDialogParameter(parameters, instance, false);
	}

	@Override
	public Uri[] getEventUris()
	{
		// Watches both the brightness value and the automatic-brightness mode, since a switch to
		// "auto" changes the displayed state without changing the value.
		return new Uri[] { Settings.System.getUriFor("screen_brightness"), Settings.System.getUriFor("screen_brightness_mode") };
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData instance)
	{
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData instance)
	{
		// The toggle is built from this slot's effective level list, so slots with different lists
		// behave differently.
		return Toggles.getBrightnessToggle(context, getLevelsParameter(instance, LEVELS_PREF_DEFAULT));
	}

	@Override
	public String getKey(Context context, SlotData instance, WidgetId widgetId, int slotId)
	{
		// The key is the effective levels string, so two slots have the same key exactly when
		// their level lists match.
		return getLevelsParameter(instance, LEVELS_PREF_DEFAULT);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData instance, Object listenerInfo)
	{
		// Fetches the toggle again with the current levels on each call and returns its state.
		return getToggle(context, widgetId, instance).getStateData();
	}

}
