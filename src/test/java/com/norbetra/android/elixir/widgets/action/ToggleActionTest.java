/*
 * Writes a ToggleAction for the auto-rotate toggle to its string form and reads it back. The
 * restored action's toggle has no context, so isAvailable must use the context passed to it.
 */
package com.norbetra.android.elixir.widgets.action;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.version.toggle.Toggles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToggleActionTest {

    @Test
    public void actionReadBackFromItsStoredFormChecksAvailabilityOnTheGivenContext() {
        Application app = RuntimeEnvironment.getApplication();
        // The accelerometer-rotation setting is given a value, so the auto-rotate toggle has a
        // setting to read.
        Settings.System.putString(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, "0");
        String stored = StringizableWriter.toString(new ToggleAction(Toggles.getAutoRotateToggle(app)));

        // read back, the toggle is built without a context
        ToggleAction read = (ToggleAction) StringizableReader.readStringizable(stored, ToggleAction.class.getClassLoader());

        // The restored action must still report itself available when handed the application.
        assertTrue(read.isAvailable(app));
    }
}
