/*
 * Provides the auto-sync toggle slot as a single shared instance, taking its state from
 * Toggles.getAutoSyncToggle and ignoring slot parameters. Refreshes are driven by a broadcast
 * rather than a settings URI, and getValue reads state from the toggle that getToggle returns.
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

public class AutoSyncToggleType extends AbstractToggleType<StateData> {

    public static String ID = "AUTO_SYNC_TOGGLE";

    public static AutoSyncToggleType INSTANCE = new AutoSyncToggleType();

    /**
     * The sync-status broadcast action that getEventIntentFilter listens for; it is public so
     * other code can refer to the same string.
     */
    public static String ACTION = "com.android.sync.SYNC_CONN_STATUS_CHANGED";

    private AutoSyncToggleType() {
        super(ID, R.string.toggle_autosync, new IconData("autosync_on", R.drawable.autosync_on));
    }

    @Override
    public IntentFilter getEventIntentFilter() {
        // This type declares no content URI, so this broadcast is its only change trigger.
        return new IntentFilter(ACTION);
    }

    @Override
    public com.norbetra.android.elixir.widgets.data.RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(true);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
        // Delegates to getToggle so the displayed state and the click target come from the same
        // toggle.
        Toggle toggle = getToggle(context, widgetId, slotData);
        return toggle.getStateData();
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
        return Toggles.getAutoSyncToggle(context);
    }

}
