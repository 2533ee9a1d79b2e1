/*
 * Provides the background-data toggle slot as a single shared instance, taking its state from
 * Toggles.getBackgroundDataToggle. isAvailable hides the slot on newer APIs. On older ones,
 * refreshes come from both the secure background-data setting URI and the connectivity broadcast
 * for that setting. getValue reads state from the toggle that getToggle returns.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.util.Utils;

public class BackgroundDataToggleType extends AbstractToggleType<StateData> {

    public static String ID = "BACKGROUND_DATA_TOGGLE";

    public static BackgroundDataToggleType INSTANCE = new BackgroundDataToggleType();

    private BackgroundDataToggleType() {
        super(ID, R.string.toggle_background_data, new IconData("background_data_on", R.drawable.background_data_on));
    }

    @Override
    public boolean isAvailable(Context context) {
        // Toggle not available from API 14 on
        if (Utils.hasApi(14))
            return false;
        else
            return super.isAvailable(context);
    }

    @Override
    public Uri[] getEventUris() {
        // Observing the secure background-data setting catches direct writes to the setting.
        return new Uri[]{Settings.Secure.getUriFor(Settings.Secure.BACKGROUND_DATA)};
    }

    @Override
    public IntentFilter getEventIntentFilter() {
        // The ConnectivityManager broadcast is a second trigger, so a change announced either way
        // refreshes the slot.
        return new IntentFilter(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED);
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(true);
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
        return Toggles.getBackgroundDataToggle(context);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
        // Delegates to getToggle so display and click use the same toggle.
        Toggle toggle = getToggle(context, widgetId, slotData);
        return toggle.getStateData();
    }

}
