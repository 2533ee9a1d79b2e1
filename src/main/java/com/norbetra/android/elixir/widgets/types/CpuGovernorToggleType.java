/*
 * Binds the CPU governor toggle to a widget slot as a singleton AbstractToggleType. It reports the
 * toggle's current StateData and refreshes on a period from the slot's refresh parameter, default
 * 60.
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
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class CpuGovernorToggleType extends AbstractToggleType<StateData> {

    public static String ID = "CPU_GOVERNOR_TOGGLE";
    public static CpuGovernorToggleType INSTANCE = new CpuGovernorToggleType();

    private CpuGovernorToggleType() {
        super(ID, R.string.toggle_cpu_governor, new IconData("cpu_governor",
                R.drawable.cpu_governor));
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(getRefreshRateParam(slotData, 60));
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
        // Looked up from Toggles on each call; the widget and slot arguments play no part.
        return Toggles.getCpuGovernorToggle(context);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object api) {
        // Reads state through getToggle, so both methods always agree on which toggle is used.
        return getToggle(context, widgetId, slotData).getStateData();
    }

}
