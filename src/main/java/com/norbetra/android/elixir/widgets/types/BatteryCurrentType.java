/*
 * Provides a slot that shows the battery's current draw in milliamps. It is available only when
 * the battery API reports current data. The first getValue reads the current as an Integer, and
 * the second formats it as text. The refresh interval comes from the slot's refresh-rate
 * parameter, defaulting to 60. Clicks run the user's chosen action, then fall back to the
 * power-usage summary activity, and finally to a plain widget update.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class BatteryCurrentType extends SlotType<Integer> {

    public static String ID = "BATTERY_CURRENT";

    public static BatteryCurrentType INSTANCE = new BatteryCurrentType();

    private BatteryCurrentType() {
        super(ID, R.string.slottype_battery_current, new IconData("battery_current", R.drawable.battery_current));
    }

    @Override
    public boolean isAvailable(Context context) {
        // Availability depends on the battery API reporting current data, so devices without it
        // never offer this slot.
        return ApiHandler.getBattery(context).hasCurrentData();
    }

    @Override
    public void displayAvailabilityInfo(Context context) {
        // Shows the explanatory text for why this slot may be unavailable.
        UIUtil.displayAvailabilityInfo(context, R.string.slottype_battery_current_availability);
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
        addOnClickParameter(parameters);
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        // Uses the slot's own refresh-rate parameter, with 60 as the default when none is set.
        return new RefreshData(super.getRefreshRateParam(slotData, 60));
    }

    @Override
    public Integer getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
        // The value may be null; the formatting step below handles that case.
        return ApiHandler.getBattery(context).getCurrentInMA();
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value, WidgetId widgetId, int nb) {
        Integer currentInMA = (Integer) value;

        ParameterValues parameters = slotData.getParameterValues();

        // A reading of -350 becomes "-350mA", and null becomes "-".
        String currentStr = currentInMA != null ? currentInMA + "mA" : "-";

        Actions actions = ApiHandler.getActions(context);
        // The first non-null candidate is used: the slot's on-click parameter, then an action
        // built from the power-usage summary, then a widget update.
        WidgetAction action = Utils.coalesce(getOnClickParameter(parameters), StartActivityWidgetAction.createFrom(actions.getPowerUsageSummary()),
                new UpdateWidgetAction());
        PendingIntent intent = action.generatePendingIntent(context, widgetId, nb);
        // The formatted current fills both the label and the fourth field, and the icon is the
        // type's own icon, set through the constructor.
        return new SlotValue(currentStr, icon, intent, currentStr, getLabelColorParameter(parameters));
    }

}
