package com.norbetra.android.elixir.screenfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.norbetra.android.elixir.Provider;
import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;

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
public class ScreenFilterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The colour of the filter window the service keeps over the screen, or null without one. */
    private Integer overlayColor() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY)
                return ((ColorDrawable) view.getBackground()).getColor();
        return null;
    }

    /** The colour picked in the dialog is previewed, then kept by the service's overlay and stored. */
    @Test
    public void thePickedColourIsPreviewedThenKeptAndStored() throws Exception {
        Robolectric.setupContentProvider(Provider.class, Provider.AUTHORITY);
        // opened as the screen-filter slot opens it; the picker starts at black, alpha 122
        ScreenFilterActivity activity = Robolectric.buildActivity(ScreenFilterActivity.class, new Intent(app, ScreenFilterActivity.class))
                .setup().get();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(app).clearStartedServices();

        // a touch at the top right of the saturation/value square: full red, same alpha, shown but not stored
        View square = picker.findViewById(R.id.ambilwarna_viewKotak);
        square.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, square.getWidth(), 0, 0));
        int red = Color.argb(122, 255, 0, 0);
        Intent preview = shadowOf(app).getNextStartedService();
        assertEquals(red, preview.getIntExtra("value", 0));
        ServiceController<ScreenFilterService> service = Robolectric.buildService(ScreenFilterService.class, preview).create().startCommand(0, 1);
        assertEquals(Integer.valueOf(red), overlayColor());
        assertEquals(0, PreferencesUtil.getInt(app, ScreenFilterService.PREF_VALUE, 0));

        // OK keeps it: stored, and what the screen-filter toggle reads
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(Integer.valueOf(red), overlayColor());
        assertEquals(red, PreferencesUtil.getInt(app, ScreenFilterService.PREF_VALUE, 0));
        Toggle toggle = Toggles.getScreenFilterToggle(app, red, -1);
        assertEquals(red, toggle.getState());

        // a screen-filter toggle of that colour, pressed, turns it off
        toggle.setState(toggle.getNextState(), null);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertNull(overlayColor());
        assertEquals(0, PreferencesUtil.getInt(app, ScreenFilterService.PREF_VALUE, -5));
    }
}
