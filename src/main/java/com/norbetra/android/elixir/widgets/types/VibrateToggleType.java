/*
 * Wraps the vibrate toggle as a widget slot whose scope (ringer, notification or both) is chosen
 * per slot. The chosen scope is stored as a string, parsed back to an int by getTypeParam, and
 * handed to Toggles each time getToggle runs. Changing the parameter therefore switches which
 * toggle the slot reads. Redraws follow the vibrate setting broadcast.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.VibrateToggle7;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class VibrateToggleType extends AbstractToggleType<StateData> {

	private VibrateToggleType() {
		super(ID, R.string.toggle_vibrate, new IconData("vibrate_on", R.drawable.vibrate_on));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// Each option's value is the decimal text of a VibrateToggle7 type constant, which is the
		// form getTypeParam parses.
		parameters.addParameter(new ListParameter("type", R.string.param_type, Parameter.TYPE_MANDATORY, new ListItem(
				Integer.toString(VibrateToggle7.TYPE_RINGER), context.getString(R.string.toggle_vibrate_type_ringer)),
				new ListItem(Integer.toString(VibrateToggle7.TYPE_NOTIFICATION), context
						.getString(R.string.toggle_vibrate_type_notification)), new ListItem(Integer
						.toString(VibrateToggle7.TYPE_BOTH), context.getString(R.string.toggle_vibrate_type_both))));
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getVibrateToggle(context, getTypeParam(slotData));
	}

	public static String ID = "VIBRATE_TOGGLE";

	public static VibrateToggleType INSTANCE = new VibrateToggleType();

	public IntentFilter getEventIntentFilter() {
		return new IntentFilter("android.media.VIBRATE_SETTING_CHANGED");
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object value) {
		// A toggle is obtained on each call, so the current scope parameter is applied every time.
		return this.getToggle(context, widgetId, slotData).getStateData();
	}

	protected int getTypeParam(SlotData slotData) {
		int type;
		try {
			ParameterValues parameters = slotData.getParameterValues();
			// ListParameter stores the chosen option as a string.
			type = Integer.parseInt(parameters.getStringParameter("type", Integer.toString(VibrateToggle7.TYPE_BOTH)));
		} catch (Exception e) {
			// Text that is not a number, such as "abc", throws NumberFormatException and lands
			// here. A null slotData is caught the same way, so the slot falls back to both scopes
			// instead of failing.
			type = VibrateToggle7.TYPE_BOTH;
		}
		return type;
	}

}
