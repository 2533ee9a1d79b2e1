/*
 * Toggles the system haptic feedback setting directly through Settings.System and offers it only
 * on devices with a vibrator. isAvailable checks for vibration hardware, and
 * displayAvailabilityInfo shows the explanation when it is missing. getState and setState read and
 * write the same integer setting.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;

public class HapticFeedbackToggle7 extends OnOffToggle {

    public static String ID = "HAPTIC-FEEDBACK";
    
    public HapticFeedbackToggle7() {
        super(ID, R.drawable.haptic_feedback_on, R.string.toggle_haptic_feedback);
    }

    @Override
    public boolean isAvailable(boolean action) {
        return ApiHandler.getVibrator(context).hasVibrator();
    }

    @Override
    public void displayAvailabilityInfo(boolean action) {
        UIUtil.displayAvailabilityInfo(context, R.string.msg_vibrator_needed);
    }

    @Override
    public int getState() {
        // A missing setting defaults to 1 and reads as on, and any nonzero value counts as on.
        boolean isOn = Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0;
        return generateStateFromBoolean(isOn);
    }

    @Override
    public boolean canChangeState() {
        return true;
    }

    @Override
    public StateData getStateData(int state) {
        return generateStateData(state, new IconData("haptic_feedback_on", R.drawable.haptic_feedback_on), new IconData("haptic_feedback_off", R.drawable.haptic_feedback_off));
    }

    @Override
    public String setState(boolean on) {
        // Writes 1 or 0 to match how getState reads the value; writing Settings.System requires
        // the platform permission to modify system settings.
        Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, on ? 1 : 0);
        return null;
    }

    @Override
    public StartActivityWidgetAction getSettings() {
        // Opens the sound settings screen, where the haptic feedback option sits.
        return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getSoundSettings());
    }

}
