/*
 * Checks that the screen-orientation picker, opened with the intent the app's own action supplies,
 * sends its choice to `ScreenOrientationService`. The service then holds a non-activity overlay
 * window with that orientation and stores the value for the toggle to read. `pick` builds the
 * picker and returns the intent it started. `overlays` lists the windows that are not activity
 * windows. The test feeds two picks into one service instance with increasing start ids:
 * "Landscape" adds the overlay, and "Default" removes it and stops the service.
 */
package com.norbetra.android.elixir.screenorientation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import com.norbetra.android.elixir.Provider;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ScreenOrientationToggle7;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ScreenOrientationActivityTest {

    /**
     * `app` is the Robolectric application, shared by the helpers and the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Picks an orientation on the screen the toggle opens and returns the intent it sends the service. */
    private Intent pick(int position) {
        // Each call builds a new picker activity from the same intent the action would start.
        ScreenOrientationActivity activity = Robolectric.buildActivity(ScreenOrientationActivity.class,
                MyActions.getScreenOrientation(app).getIntent()).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clears earlier service starts, so the intent returned below is the one this pick caused.
        shadowOf(app).clearStartedServices();
        shadowOf(dialog).clickOnItem(position);
        // Choosing an item closes the picker.
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedService();
    }

    /** The windows other than the activities'. */
    private List<WindowManager.LayoutParams> overlays() {
        List<WindowManager.LayoutParams> result = new ArrayList<WindowManager.LayoutParams>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            if (params.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
                result.add(params);
        }
        return result;
    }

    /** A chosen orientation is kept by the service's overlay window and stored; "Default" removes it. */
    @Test
    public void theChosenOrientationIsHeldByTheOverlayAndStored() {
        Robolectric.setupContentProvider(Provider.class, Provider.AUTHORITY);
        // "Landscape" (the third choice, after "Default" and "Sensor")
        Intent landscape = pick(2);
        // The picker only starts the service intent; the service is built here and given that
        // intent with start id 1.
        ServiceController<ScreenOrientationService> controller = Robolectric.buildService(ScreenOrientationService.class, landscape).create()
                .startCommand(0, 1);
        List<WindowManager.LayoutParams> overlays = overlays();
        // Exactly one overlay must exist, so a second window would fail the test.
        assertEquals(1, overlays.size());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, overlays.get(0).screenOrientation);
        // The stored preference and the overlay must agree; -5 as the default makes a missing
        // value fail.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, PreferencesUtil.getInt(app, ScreenOrientationService.PREF_VALUE, -5));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Toggles.getScreenOrientationToggle(app, ScreenOrientationToggle7.DEFAULT_VALUE).getState());

        // "Default" takes the overlay away and stops the service
        controller.withIntent(pick(0)).startCommand(0, 2);
        assertEquals(0, overlays().size());
        assertEquals(ScreenOrientationToggle7.DEFAULT_VALUE, PreferencesUtil.getInt(app, ScreenOrientationService.PREF_VALUE, -5));
        // After "Default" the service stops itself rather than keeping an empty overlay.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
