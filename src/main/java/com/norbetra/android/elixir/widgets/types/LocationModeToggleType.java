/*
 * Binds the location mode toggle to a widget slot, updated by content changes rather than a
 * user-set period. It watches the secure settings URI and reports the toggle's StateData on each
 * read.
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

public class LocationModeToggleType extends AbstractToggleType<StateData> {

    public static String ID = "LOCATION_MODE_TOGGLE";
    public static LocationModeToggleType INSTANCE = new LocationModeToggleType();

    private LocationModeToggleType() {
        super(ID, R.string.toggle_location_mode, new IconData("location_on", R.drawable.location_on));
    }

    @Override
    public Uri[] getEventUris() {
        // Watching Settings.Secure.CONTENT_URI lets changes to secure settings trigger an update.
        return new Uri[] { Settings.Secure.CONTENT_URI };
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        // Only the boolean flag is passed. No refresh-rate parameter is read from the slot, so
        // this type offers no configurable period.
        return new RefreshData(true);
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
        // Looked up from Toggles each time; widgetId and slotData are ignored.
        return Toggles.getLocationModeToggle(context);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object api) {
        // The value is whatever StateData the toggle reports at the moment of the call.
        return getToggle(context, widgetId, slotData).getStateData();
    }

}
