/*
 * Describes the haptic-feedback toggle slot. Its state comes from a toggle fetched on each call,
 * and its events are tied to one system setting.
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

public class HapticFeedbackToggleType extends AbstractToggleType<StateData> {

    public static String ID = "HAPTIC_FEEDBACK_TOGGLE";

    public static HapticFeedbackToggleType INSTANCE = new HapticFeedbackToggleType();

    private HapticFeedbackToggleType() {
        super(ID, R.string.toggle_haptic_feedback, new IconData(
                "haptic_feedback_on",
                R.drawable.haptic_feedback_on));
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(true);
    }

    @Override
    public Uri[] getEventUris() {
        // Only the HAPTIC_FEEDBACK_ENABLED system setting is watched, so a change to that setting,
        // whoever makes it, is what this slot reports as an event.
        return new Uri[] { Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED) };
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
        // The widget id and slot data are not used; every slot asks for the toggle the same way.
        return Toggles.getHapticFeedbackToggle(context);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData,
            Object alreadyDownloadedValue) {
        // Calls getToggle on each request and returns that toggle's state data.
        return getToggle(context, widgetId, slotData).getStateData();
    }

}
