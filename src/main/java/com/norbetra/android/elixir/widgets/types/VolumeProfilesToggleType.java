/*
 * Defines the volume-profiles toggle slot type. It keeps a single open_dialog parameter and reads
 * its state from the shared volume-profiles toggle. The slot redraws when the toggle's own
 * broadcast action arrives, and the four-argument getValue returns that toggle's StateData.
 * getOpenDialogIntent decides whether tapping opens the profile selector or not.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.VolumeProfilesToggle7;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class VolumeProfilesToggleType extends AbstractToggleType<StateData> {

	public static String ID = "VOLUME_PROFILES";

	public static VolumeProfilesToggleType INSTANCE = new VolumeProfilesToggleType();

	private VolumeProfilesToggleType() {
		super(ID, R.string.toggle_volume_profiles, new IconData("volume", R.drawable.volume));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// The true argument matches the default used when reading "open_dialog" below.
		addOpenDialogParameter(parameters, slotData, true);
	}

	public Intent getOpenDialogIntent(Context context, SlotData slotData, boolean available) {
		ParameterValues parameterValues = slotData.getParameterValues();
		// Unset means true, so new slots open the selector.
		boolean result = parameterValues.getBooleanParameter("open_dialog", true);
		if (result)
			return MyActions.getVolumeProfileSelector(context, null).getIntent();
		else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public IntentFilter getEventIntentFilter() {
		return new IntentFilter(VolumeProfilesToggle7.ACTION);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// Ignores slotData: every slot of this type uses the same toggle.
		return Toggles.getVolumeProfilesToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object slotCache) {
		return getToggle(context, widgetId, slotData).getStateData();
	}

}
