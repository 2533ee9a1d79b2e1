/*
 * Base for slot types whose state comes from a Toggle: subclasses supply getToggle, and the
 * availability checks, messages, label colours and rendered SlotValue are all derived from it.
 * getValue takes the StateData that the subclass fetched and turns it into a label, an image and a
 * toggle pending intent. For an OnOffToggle, the label colour is split into on and off parameters;
 * addLabelColorParameter registers them and getValue reads them back under the same two keys.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.BooleanParameter;
import com.norbetra.android.elixir.widgets.params.ColorParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.StringParameter;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;

public abstract class AbstractToggleType<T> extends SlotType<T>
{
	
	protected AbstractToggleType(String id, int nameRes, IconData image)
	{
		super(id, nameRes, image);
	}
	
	/**
	 * Implementations must accept a null widgetId and slotData, because isAvailable,
	 * displayAvailabilityInfo and getImportantMessage call it that way.
	 */
	abstract public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData);
	
	@Override
	public boolean isAvailable(Context context)
	{
		return getToggle(context, null, null).isAvailable(false);
	}
	
	@Override
	public void displayAvailabilityInfo(Context context)
	{
		getToggle(context, null, null).displayAvailabilityInfo(false);
	}
	
	@Override
	public Integer getImportantMessage(Context context)
	{
		return getToggle(context, null, null).getImportantMessage();
	}
	
	protected void addLabelColorParameter(Context context, Parameters parameters, SlotData slotData, Integer help)
	{
		// Only the kind of toggle matters here, so widgetId is passed as null.
		Toggle toggle = getToggle(context, null, slotData);
		if (toggle instanceof OnOffToggle)
		{
			parameters.addParameter(new ColorParameter("labelcolor_on", R.string.param_label_color_on, Parameter.TYPE_OPTIONAL,
					slotData).setHelp(help).setDonatorsOnly());
			parameters.addParameter(new ColorParameter("labelcolor_off", R.string.param_label_color_off, Parameter.TYPE_OPTIONAL,
					slotData).setHelp(help).setDonatorsOnly());
		}
		else
			super.addLabelColorParameter(context, parameters, slotData, help);
	}
	
	@Override
	public int getLabelType(WidgetSettings widgetSettings)
	{
		// Hide if forced by settings
		return widgetSettings.hideToggleLabels ? LABEL_HIDDEN : LABEL_NEEDED;
	}
	
	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value, WidgetId widgetId,
			int slotIndex)
	{
		// The cast expects the value from the subclass's getValue, which in the toggle types shown
		// is the toggle's getStateData().
		StateData stateData = (StateData) value;
		ParameterValues parameterValues = slotData.getParameterValues();
		
		Integer labelColor;
		Toggle toggle = getToggle(context, widgetId, slotData);
		if (toggle instanceof OnOffToggle)
		{
			// isOnOrTurningOff puts a toggle that is turning off in the on group, so it shows
			// labelcolor_on, and every other state uses labelcolor_off; both lookups pass null as
			// the default.
			if (stateData.isOnOrTurningOff())
				labelColor = parameterValues.getIntParameter("labelcolor_on", null);
			else
				labelColor = parameterValues.getIntParameter("labelcolor_off", null);
		}
		else
			labelColor = getLabelColorParameter(parameterValues);
		
		// The label goes in twice, once as CharSequence and once via toString(); the click
		// intent's request code is derived from widgetId and slotIndex, and the vibration and
		// close-container settings are passed along.
		return new SlotValue(stateData.label, stateData.image, WidgetUtil.generateTogglePendingIntent(context, WidgetUtil
				.generateRequestCode(widgetId, slotIndex), widgetId, slotData, widgetSettings.toggleVibration,
				widgetSettings.closeContainer), stateData.label.toString(), labelColor);
	}
	
	protected void addLevelsParameter(Parameters parameters, SlotData slotData, String initialValue, Integer help)
	{
		parameters.addParameter(new StringParameter("levels", R.string.param_levels, Parameter.TYPE_MANDATORY, slotData,
				initialValue).setHelp(help));
	}
	
	/**
	 * With slotData null, as in the calls that pass null above, defaultValue is returned without
	 * any lookup.
	 */
	protected String getLevelsParameter(SlotData slotData, String defaultValue)
	{
		if (slotData != null)
			return slotData.getParameterValues().getStringParameter("levels", defaultValue);
		else
			return defaultValue;
	}
	
	protected void addOpenDialogParameter(Parameters parameters, SlotData slotData, boolean initialValue)
	{
		parameters.addParameter(new BooleanParameter("open_dialog", R.string.param_open_dialog, Parameter.TYPE_OPTIONAL, slotData,
				initialValue));
	}
	
}
