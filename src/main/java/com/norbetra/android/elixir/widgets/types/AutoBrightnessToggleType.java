/*
 * Provides the automatic-brightness toggle slot as a single shared instance, reading its state
 * from Toggles.getAutoBrightnessToggle and ignoring slot parameters. Changes to either the
 * brightness level or the brightness-mode system setting trigger a refresh, after which getValue
 * reads state from the toggle that getToggle returns.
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

public class AutoBrightnessToggleType extends AbstractToggleType<StateData> {

    public static String ID = "AUTO_BRIGHTNESS_TOGGLE";

    public static AutoBrightnessToggleType INSTANCE = new AutoBrightnessToggleType();

    private AutoBrightnessToggleType() {
        super(ID, R.string.toggle_autobrightness, new IconData("autobrightness_on", R.drawable.autobrightness_on));
    }

    @Override
    public Uri[] getEventUris() {
        // Both settings are watched, so a change to the brightness level alone also causes the
        // toggle state to be re-read, not just a mode switch.
        return new Uri[]{
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE)};
    }

    @Override
    public com.norbetra.android.elixir.widgets.data.RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(true);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
        // Delegates to getToggle so the displayed state and the click target always come from the
        // same toggle.
        Toggle toggle = getToggle(context, widgetId, slotData);
        return toggle.getStateData();
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
        return Toggles.getAutoBrightnessToggle(context);
    }

}
