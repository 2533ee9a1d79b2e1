/*
 * Robolectric test of the brightness dialog against the system settings provider. It seeds
 * brightness 128 in manual mode and opens the dialog through the action the app registers for it.
 * It then works the level buttons, the slider, the auto switch and the settings screen in turn.
 * Each step writes SCREEN_BRIGHTNESS or SCREEN_BRIGHTNESS_MODE, and brightness() reads the value
 * back. The last step opens a second dialog to see the changed label on a freshly built button
 * row.
 */
package com.norbetra.android.elixir.brightness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrightnessActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    private BrightnessActivity open() {
        return Robolectric.buildActivity(BrightnessActivity.class, MyActions.getBrightness(app).getIntent()).setup().get();
    }

    private int brightness() {
        // Gives -1 when the setting is absent, a value no assertion expects, so a missing write
        // shows up as a mismatch.
        return Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    /** slider, level buttons and auto set the system brightness; the settings screen sets the buttons. */
    @Test
    public void sliderButtonsAndAutoSetTheBrightnessAndTheSettingsSetTheButtons() throws Exception {
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        BrightnessActivity activity = open();
        SeekBar slider = activity.findViewById(R.id.progress);
        // The slider shows percent: 128 * 100 / 255 = 50.2, shown as 50.
        assertEquals(50, slider.getProgress());

        // a level button: 75 % of 255, on the system and this window
        ViewGroup buttons = activity.findViewById(R.id.buttons);
        assertEquals("75%", ((Button) buttons.getChildAt(2)).getText().toString());
        buttons.getChildAt(2).performClick();
        // 75 % of 255 is 191.25, stored as 191, while the window gets the fraction 0.75 itself.
        assertEquals(191, brightness());
        assertEquals(0.75f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // a drag to 40 %, and one below the 15 % floor
        SeekBar.OnSeekBarChangeListener drag = shadowOf(slider).getOnSeekBarChangeListener();
        // The listener is called directly with fromUser true, as a drag would call it; 40 % of 255
        // is 102.
        drag.onProgressChanged(slider, 40, true);
        assertEquals(102, brightness());
        // 5 is below the 15 % floor, so the slider is pushed back to 15 and the stored value is 15
        // % of 255 = 38.25, kept as 38.
        drag.onProgressChanged(slider, 5, true);
        assertEquals(15, slider.getProgress());
        assertEquals(38, brightness());

        // auto brightness on hides the slider
        activity.findViewById(R.id.automatic).performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(View.GONE, slider.getVisibility());

        // the settings screen changes the first button's level
        activity.findViewById(R.id.button_configure).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrightnessSettingsActivity.class.getName(), settings.getComponent().getClassName());
        BrightnessSettingsActivity settingsActivity = Robolectric.buildActivity(BrightnessSettingsActivity.class, settings).setup().get();
        ((EditTextPreference) settingsActivity.findPreference("brightnessPercentButton1")).setText("10");
        assertEquals("10", settingsActivity.findPreference("brightnessPercentButton1").getSummary());
        // A new dialog is opened rather than reusing activity, whose buttons were laid out before
        // the change.
        buttons = open().findViewById(R.id.buttons);
        assertEquals("10%", ((Button) buttons.getChildAt(0)).getText().toString());
    }
}
