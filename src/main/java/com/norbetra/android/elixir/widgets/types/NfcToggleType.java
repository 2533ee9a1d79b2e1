/*
 * Binds the NFC toggle to a widget slot. It updates on the NFC adapter state broadcast and also on
 * a period from the slot's refresh parameter, default 10.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class NfcToggleType extends AbstractToggleType<StateData> {

    public static String ID = "NFC_TOGGLE";
    public static NfcToggleType INSTANCE = new NfcToggleType();

    private NfcToggleType() {
        super(ID, R.string.toggle_nfc, new IconData("nfc_on", R.drawable.nfc_on));
    }

    @Override
    public IntentFilter getEventIntentFilter() {
        // Listens for the NFC adapter state broadcast.
        return new IntentFilter("android.nfc.action.ADAPTER_STATE_CHANGE");
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        // Combines the event flag with a configurable period whose default of 10 is shorter than
        // the 60 used by the timer-only toggle types.
        return new RefreshData(true, getRefreshRateParam(slotData, 10));
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
        // Fetched from Toggles on each call; the widget and slot arguments are unused.
        return Toggles.getNfcToggle(context);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object api) {
        // Reports the toggle's current StateData as read through getToggle.
        return getToggle(context, widgetId, slotData).getStateData();
    }

}
