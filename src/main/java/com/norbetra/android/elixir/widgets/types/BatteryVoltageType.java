/*
 * Defines the battery voltage slot as a singleton SlotType<String> with only an on-click
 * parameter. The first getValue reads a voltage string from the battery API. The second casts its
 * api argument back to String and builds a SlotValue with a click PendingIntent and the configured
 * label color.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.BatteryData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class BatteryVoltageType extends SlotType<String> {

    public static String ID = "BATTERY_VOLTAGE";
    public static BatteryVoltageType INSTANCE = new BatteryVoltageType();

    private BatteryVoltageType() {
        super(ID, R.string.slottype_battery_voltage, new IconData("battery_voltage",
                R.drawable.battery_voltage));
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
        addOnClickParameter(parameters);
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        // Uses the slot's refresh-rate parameter, with 60 as the default when none is stored.
        return new RefreshData(getRefreshRateParam(slotData, 60));
    }

    @Override
    public String getValue(Context context, WidgetId widgetId, SlotData slotData, Object api) {
        BatteryData data = ApiHandler.getBattery(context).getData();
        // Returns null when getData returns null; that null is then cast and used as the slot's
        // text.
        return data != null ? data.getVoltage() : null;
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
            Object api, WidgetId widgetId, int defaultAuxiliary) {
        String value = (String) api;
        ParameterValues parameterValues = slotData.getParameterValues();
        Actions actions = ApiHandler.getActions(context);
        // Three click candidates are passed in order of preference: the user's on-click parameter,
        // then the power usage summary activity, then a plain widget update. The chosen action
        // becomes the PendingIntent for this widget.
        PendingIntent click = Utils.coalesce(getOnClickParameter(parameterValues),
                StartActivityWidgetAction.createFrom(actions.getPowerUsageSummary()),
                new UpdateWidgetAction()).generatePendingIntent(context, widgetId, defaultAuxiliary);
        // The voltage string fills both string positions, and icon is the type's own icon.
        return new SlotValue(value, icon, click, value, getLabelColorParameter(parameterValues));
    }

}
