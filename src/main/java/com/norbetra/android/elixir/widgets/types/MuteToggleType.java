/*
 * Exposes the mute toggle as a widget slot type whose state is re-read when the ringer mode
 * changes. A mandatory per-slot vibration parameter decides which mute toggle Toggles builds, so
 * slots with different settings get different toggles. Each getValue builds the toggle anew and
 * returns its current state.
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
import com.norbetra.android.elixir.widgets.params.BooleanParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class MuteToggleType extends AbstractToggleType<StateData> {

	public static String ID = "MUTE_TOGGLE";

	public static MuteToggleType INSTANCE = new MuteToggleType();

	private MuteToggleType() {
		super(ID, R.string.toggle_mute, new IconData("mute_on", R.drawable.mute_on));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// Stored per slot; getVibration reads it back, with false as the default.
		parameters.addParameter(new BooleanParameter("vibration", R.string.param_vibration, Parameter.TYPE_MANDATORY, slotData));
	}

	@Override
	public IntentFilter getEventIntentFilter() {
		// Ringer mode broadcasts catch mute being switched outside the widget.
		return new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// The toggle depends on the slot's vibration choice, so it cannot be shared across slots.
		return Toggles.getMuteToggle(context, getVibration(slotData));
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		return getToggle(context, widgetId, slotData).getStateData();
	}

	protected boolean getVibration(SlotData slotData) {
		// With no slot data, or no stored value, vibration is false.
		return slotData != null ? slotData.getParameterValues().getBooleanParameter("vibration", false) : false;
	}

}
