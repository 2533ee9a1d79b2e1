/*
 * Describes the flashlight toggle slot. It builds a flash toggle from two per-slot options,
 * whether to use the flash and whether to use the screen, and reads that toggle's state. The
 * options are offered only when a probe toggle reports it can change state. getToggle falls back
 * to flash-only when no slot data is given.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.FlashToggle7;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.BooleanParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class FlashToggleType extends AbstractToggleType<StateData> {

    public static String ID = "FLASH_TOGGLE";

    public static FlashToggleType INSTANCE = new FlashToggleType();

    private FlashToggleType() {
        super(ID, R.string.toggle_flash, new IconData("flash_on", R.drawable.flash_on));
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(true);
    }

    @Override
    public IntentFilter getEventIntentFilter() {
        // Updates are driven by FlashToggle7.ACTION broadcasts rather than by system settings.
        return new IntentFilter(FlashToggle7.ACTION);
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
        // A probe toggle with flash on and screen off decides whether the two options appear; if
        // it cannot change state, no parameters are added, and getToggle then reads the defaults
        // true and false.
        OnOffToggle toggle = Toggles.getFlashToggle(context, true, false);
        if (toggle.canChangeState()) {
            parameters.addParameter(new BooleanParameter("use_flash", R.string.toggle_flash_use_flash, Parameter.TYPE_OPTIONAL, slotData, true));
            parameters.addParameter(new BooleanParameter("use_screen", R.string.toggle_flash_use_screen, Parameter.TYPE_OPTIONAL, slotData, false));
        }
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
        OnOffToggle toggle;
        // Without slot data, the same defaults as the parameters are used: flash true, screen
        // false.
        if (slotData != null) {
            boolean useFlash = slotData.getParameterValues().getBooleanParameter("use_flash", true);
            boolean useScreen = slotData.getParameterValues().getBooleanParameter("use_screen", false);
            toggle = Toggles.getFlashToggle(context, useFlash, useScreen);
        } else
            toggle = Toggles.getFlashToggle(context, true, false);
        return toggle;
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData,
            Object alreadyDownloadedValue) {
        // Builds the toggle on each call and returns its current state data.
        return getToggle(context, widgetId, slotData).getStateData();
    }
}
