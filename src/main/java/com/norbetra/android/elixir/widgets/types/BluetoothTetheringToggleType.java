/*
 * Binds the Bluetooth tethering toggle to a widget slot as a singleton AbstractToggleType. Its
 * value is the toggle's current StateData, re-read on a period from the slot's refresh parameter,
 * default 60.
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

public class BluetoothTetheringToggleType extends AbstractToggleType<StateData> {

    public static String ID = "BLUETOOTH_TETHERING_TOGGLE";
    public static BluetoothTetheringToggleType INSTANCE = new BluetoothTetheringToggleType();

    private BluetoothTetheringToggleType() {
        super(ID, R.string.toggle_bluetooth_tethering, new IconData("bluetooth_tethering_on",
                R.drawable.bluetooth_tethering_on));
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(getRefreshRateParam(slotData, 60));
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
        // Fetched from Toggles on every call rather than cached; widgetId and slotData are not
        // used.
        return Toggles.getBluetoothTetheringToggle(context);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object api) {
        // Goes through getToggle so the value and the toggle are read from the same source.
        return getToggle(context, widgetId, slotData).getStateData();
    }

}
