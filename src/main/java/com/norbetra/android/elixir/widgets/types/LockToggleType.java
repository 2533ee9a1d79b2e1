/*
 * Provides a widget slot for the lock toggle. getToggle obtains the toggle from Toggles, and
 * getValue reads that toggle's current state data. Refreshing is driven by events rather than by a
 * timed interval.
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

/**
 * The StateData type argument is the value that getValue returns for this slot.
 */
public class LockToggleType extends AbstractToggleType<StateData> {

    public static String ID = "LOCK_TOGGLE";
    public static LockToggleType INSTANCE = new LockToggleType();

    private LockToggleType() {
        super(ID, R.string.toggle_lock, new IconData("lock_on", R.drawable.lock_on));
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData data) {
        // Refreshed by event: GlobalBroadcastReceiver refreshes this type when the lock state
        // changes; this type declares no event filter or URIs of its own.
        return new RefreshData(true);
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData data) {
        // widgetId and data are not used, so every slot gets the same lock toggle from Toggles.
        return Toggles.getLockToggle(context);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData data, Object savedValue) {
        // This goes through getToggle rather than calling Toggles directly, so the value comes
        // from the same toggle that getToggle returns; savedValue is ignored.
        return getToggle(context, widgetId, data).getStateData();
    }

}
