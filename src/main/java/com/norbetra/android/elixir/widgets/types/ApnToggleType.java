/*
 * Provides the mobile-data toggle slot as a single shared instance whose state always comes from
 * Toggles.getApnToggle, ignoring any slot parameters. It refreshes from two sources: the secure
 * "mobile_data" setting URI and broadcasts of ApnToggle7.ACTION. getValue reads its state from the
 * same toggle that getToggle returns.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ApnToggle7;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class ApnToggleType extends AbstractToggleType<StateData> {

    public static String ID = "APN_TOGGLE";

    public static ApnToggleType INSTANCE = new ApnToggleType();

    private ApnToggleType() {
        super(ID, R.string.toggle_apn, new IconData("apn_on", R.drawable.apn_on));
    }

    @Override
    public Uri[] getEventUris() {
        // Observing the "mobile_data" secure setting catches data being switched elsewhere in the
        // system.
        return new Uri[]{Settings.Secure.getUriFor("mobile_data")};
    }

    @Override
    public IntentFilter getEventIntentFilter() {
        // The broadcast defined by ApnToggle7 is a second trigger alongside the settings URI.
        return new IntentFilter(ApnToggle7.ACTION);
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(true);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
        Toggle toggle = getToggle(context, widgetId, slotData);
        return toggle.getStateData();
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
        return Toggles.getApnToggle(context);
    }

}
