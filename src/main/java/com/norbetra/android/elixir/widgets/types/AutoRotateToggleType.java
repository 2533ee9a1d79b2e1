/*
 * Provides the auto-rotate toggle slot as a single shared instance, taking its state from
 * Toggles.getAutoRotateToggle and ignoring slot parameters. A change to the accelerometer-rotation
 * system setting triggers a refresh, and getValue reads state from the toggle that getToggle
 * returns.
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

public class AutoRotateToggleType extends AbstractToggleType<StateData> {

    public static String ID = "AUTO_ROTATE_TOGGLE";

    public static AutoRotateToggleType INSTANCE = new AutoRotateToggleType();

    private AutoRotateToggleType() {
        super(ID, R.string.toggle_autorotate, new IconData("autorotate_on", R.drawable.autorotate_on));
    }

    @Override
    public Uri[] getEventUris() {
        // Only the accelerometer-rotation setting is observed, so rotation changes made elsewhere
        // update the slot through this URI.
        return new Uri[]{Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)};
    }

    @Override
    public com.norbetra.android.elixir.widgets.data.RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(true);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
        // Delegates to getToggle so the display and the click action use the same toggle.
        Toggle toggle = getToggle(context, widgetId, slotData);
        return toggle.getStateData();
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
        return Toggles.getAutoRotateToggle(context);
    }

}
