/*
 * Shows the battery temperature in a widget slot. Work happens in two stages. The first getValue
 * reads the raw temperature as a Float from the battery API. The second turns that Float into text
 * using the "unit" and "max_characters" parameters that addParameters declares, and attaches a
 * click action. Refreshing is periodic, driven by the slot's refresh-rate parameter.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.BatteryData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class BatteryTemperatureType extends SlotType<Float>
{

	/**
	 * Type key handed to the superclass constructor together with the label resource and the
	 * default icon.
	 */
	public static String ID = "BATTERY_TEMPERATURE";

	/**
	 * Shared singleton; the constructor is private, so this is the only instance.
	 */
	public static BatteryTemperatureType INSTANCE = new BatteryTemperatureType();

	private BatteryTemperatureType()
	{
		super(ID, R.string.slottype_battery_temperature, new IconData("battery_temperature", R.drawable.battery_temperature));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData instance)
	{
		// The list stores the StringUtil unit codes as values, so the formatter can pass the
		// stored code straight to getTemperatureString; the key "unit" must match the lookup in
		// the second getValue.
		parameters.addParameter(new ListParameter("unit", R.string.param_unit, Parameter.TYPE_MANDATORY, new ListItem(
				StringUtil.TEMPERATURE_CELSIUS, context.getString(R.string.temperature_unit_celsius)),
				new ListItem(StringUtil.TEMPERATURE_FAHRENHEIT, context.getString(R.string.temperature_unit_fahrenheit))));
		addOnClickParameter(parameters);
		// The default of 5 here matches the default used when the value is read back, so an unset
		// parameter behaves the same in both places.
		parameters.addParameter(new NumberParameter("max_characters", R.string.param_max_characters, Parameter.TYPE_OPTIONAL, instance,
				5));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData instance)
	{
		// When the slot has no refresh-rate setting of its own, the default of 60 is used.
		return new RefreshData(getRefreshRateParam(instance, 60));
	}

	@Override
	public Float getValue(Context context, WidgetId widgetId, SlotData instance, Object listenerInfo)
	{
		BatteryData batteryData = ApiHandler.getBattery(context).getData();
		// Yields null when the battery API has no data; that null is passed unchanged into the
		// formatting step as the value.
		return batteryData != null ? batteryData.getTemperature() : null;
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widget, SlotData instance, Object value, WidgetId widgetId, int slotId)
	{
		// Holds the Float from the first getValue and can be null.
		Float temperature = (Float) value;
		ParameterValues parameterValues = instance.getParameterValues();
		// Falls back to Celsius when no unit has been stored.
		String unit = parameterValues.getStringParameter("unit", StringUtil.TEMPERATURE_CELSIUS);
		String text = StringUtil.getTemperatureString(unit, temperature, parameterValues.getIntParameter("max_characters", 5));

		Actions actions = ApiHandler.getActions(context);
		// coalesce keeps the first non-null candidate: a user-chosen click action first, then the
		// system power-usage screen, and otherwise a plain widget update.
		WidgetAction widgetAction = Utils.coalesce(getOnClickParameter(parameterValues),
				StartActivityWidgetAction.createFrom(actions.getPowerUsageSummary()), new UpdateWidgetAction());
		PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slotId);
		// Uses the type's fixed default icon, since the temperature does not affect the icon.
		return new SlotValue(text, icon, pendingIntent, text, getLabelColorParameter(parameterValues));
	}

}
