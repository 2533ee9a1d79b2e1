/*
 * Describes the GPS toggle slot: it obtains the GPS toggle, reports its state data, and names the
 * secure-settings table as its event source.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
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

public class GpsToggleType extends AbstractToggleType<StateData> {

    public static String ID = "GPS_TOGGLE";

    public static GpsToggleType INSTANCE = new GpsToggleType();

    private GpsToggleType() {
        super(ID, R.string.toggle_gps, new IconData("gps_on", R.drawable.gps_on));
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(true);
    }

    @Override
    public Uri[] getEventUris() {
        // The observed URI is the table URI for Settings.Secure, not the URI of a single setting.
        return new Uri[] { Settings.Secure.CONTENT_URI };
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
        // The widget id and slot data are ignored; every slot requests the GPS toggle the same
        // way.
        return Toggles.getGpsToggle(context);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData,
            Object alreadyDownloadedValue) {
        return getToggle(context, widgetId, slotData).getStateData();
    }
}
