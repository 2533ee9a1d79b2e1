/*
 * Checks the flash screen, started through its action intent. While shown, it must force the
 * system brightness to 255 in manual mode and set its own window to full brightness. After it
 * pauses, the user's own level and mode must be back.
 */
package com.norbetra.android.elixir.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    /** full brightness, manual mode and a white screen while shown; the user's brightness comes back after. */
    @Test
    public void brightensTheScreenWhileShownAndRestoresItAfter() throws Exception {
        // A distinct level of 102 and automatic mode, so the restore is visible against the 255
        // and manual mode the screen sets.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 102);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

        ActivityController<FlashActivity> controller = Robolectric.buildActivity(FlashActivity.class,
                MyActions.getFlash(app, true).getIntent()).setup();
        FlashActivity activity = controller.get();
        assertEquals(255, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
        // Besides the system setting, the window's own brightness is 1f, the maximum of the 0 to 1
        // range.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // a tap anywhere closes it
        activity.findViewById(R.id.content).performClick();
        // The tap only finishes the activity; the settings come back at pause, which the
        // controller drives next.
        assertTrue(activity.isFinishing());
        controller.pause();
        assertEquals(102, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
    }
}
