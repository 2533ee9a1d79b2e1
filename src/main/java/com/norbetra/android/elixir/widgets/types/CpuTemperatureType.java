/*
 * Defines the CPU temperature slot as a singleton SlotType<Float>, with parameters for unit, click
 * action and maximum characters. The first getValue reads a raw Float from the CPU API. The second
 * casts its api argument back to Float and formats it with StringUtil.getTemperatureString, using
 * the chosen unit and length cap. It then wraps the text and a click PendingIntent into a
 * SlotValue.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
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

public class CpuTemperatureType extends SlotType<Float> {

    public static String ID = "CPU_TEMPERATURE";
    public static CpuTemperatureType INSTANCE = new CpuTemperatureType();

    private CpuTemperatureType() {
        super(ID, R.string.slottype_cpu_temperature, new IconData("cpu_temperature",
                R.drawable.cpu_temperature));
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
        // The unit is mandatory and offers Celsius and Fahrenheit, keyed by the StringUtil
        // constants that the formatting step reads back.
        parameters.addParameter(new ListParameter("unit", R.string.param_unit, Parameter.TYPE_MANDATORY,
                new ListItem(StringUtil.TEMPERATURE_CELSIUS, context
                        .getString(R.string.temperature_unit_celsius)), new ListItem(
                        StringUtil.TEMPERATURE_FAHRENHEIT, context
                                .getString(R.string.temperature_unit_fahrenheit))));
        addOnClickParameter(parameters);
        // An optional length cap with default 5, matching the fallback used when formatting.
        parameters.addParameter(new NumberParameter("max_characters", R.string.param_max_characters,
                Parameter.TYPE_OPTIONAL, slotData, 5));
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(getRefreshRateParam(slotData, 60));
    }

    @Override
    public Float getValue(Context context, WidgetId widgetId, SlotData slotData, Object api) {
        return ApiHandler.getCpu(context).getCpuTemperature();
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
            Object api, WidgetId widgetId, int defaultAuxiliary) {
        Float temperature = (Float) api;
        ParameterValues parameterValues = slotData.getParameterValues();
        // Falls back to Celsius and 5 characters when the parameters are absent, so a slot without
        // stored values still formats.
        String result = StringUtil.getTemperatureString(
                parameterValues.getStringParameter("unit", StringUtil.TEMPERATURE_CELSIUS),
                temperature, parameterValues.getIntParameter("max_characters", 5));

        Actions actions = ApiHandler.getActions(context);
        // The click choice is the user's on-click parameter, then the power usage summary
        // activity, then a plain widget update.
        PendingIntent click = Utils.coalesce(getOnClickParameter(parameterValues),
                StartActivityWidgetAction.createFrom(actions.getPowerUsageSummary()),
                new UpdateWidgetAction()).generatePendingIntent(context, widgetId, defaultAuxiliary);

        // The formatted string, not the raw Float, fills both string positions.
        return new SlotValue(result, icon, click, result, getLabelColorParameter(parameterValues));
    }

}
