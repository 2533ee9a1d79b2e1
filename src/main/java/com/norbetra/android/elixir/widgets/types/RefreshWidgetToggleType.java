/*
 * Puts a toggle in a slot that refreshes either every widget or only the one holding the slot. The
 * choice comes from the "every_widget" parameter: passing a null widget to
 * Toggles.getRefreshWidgetToggle selects all widgets. The first getValue reads the state straight
 * from the toggle, and the second replaces the label with the label parameter when one is set.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;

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
import com.norbetra.android.elixir.widgets.params.BooleanParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class RefreshWidgetToggleType extends AbstractToggleType<StateData>
{

	public static String ID = "REFRESH_WIDGET_TOGGLE";

	public static RefreshWidgetToggleType INSTANCE = new RefreshWidgetToggleType();

	private RefreshWidgetToggleType()
	{
		super(ID, R.string.toggle_refresh_widget, new IconData("refresh_widget", R.drawable.refresh_widget));
	}

	@Override
	protected void addParameters(Context context, Parameters params, SlotData slotData)
	{
		// Refreshes only the owning widget by default.
		params.addParameter(new BooleanParameter("every_widget", R.string.param_every_widget, Parameter.TYPE_MANDATORY, slotData, false));
		addLabelParameter(params, slotData);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		return new RefreshData();
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widget, SlotData slotData)
	{
		// With no slot data the default becomes true, which is the opposite of the parameter's own
		// default of false.
		boolean everyWidget = true;
		if (slotData != null)
			everyWidget = slotData.getParameterValues().getBooleanParameter("every_widget", false);
		
		// A null widget selects every widget; otherwise only this widget is targeted.
		return Toggles.getRefreshWidgetToggle(context, everyWidget ? null : widget);
	}

	@Override
	public StateData getValue(Context context, WidgetId widget, SlotData slotData, Object oldState)
	{
		return getToggle(context, widget, slotData).getStateData();
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object stateValue, WidgetId widget, int slotIndex)
	{
		StateData state = (StateData) stateValue;
		// The label parameter overrides the toggle's label, falling back to the state's label when
		// none is set.
		CharSequence label = getLabelParameter(slotData.getParameterValues(), state.label);
		SlotValue data = super.getValue(context, widgetSettings, slotData, stateValue, widget, slotIndex);
		// The label is assigned after super.getValue, so it overwrites the one super set; content
		// is kept equal to the label text.
		data.label = label;
		data.content = label.toString();
		return data;
	}

}
