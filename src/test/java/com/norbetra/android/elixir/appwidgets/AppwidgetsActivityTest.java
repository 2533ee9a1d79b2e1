package com.norbetra.android.elixir.appwidgets;

import static com.norbetra.android.elixir.UserSteps.startFromTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PackageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppwidgetsActivityTest {

    @Test
    public void widgetsTileOffersToInstallTheWidgetAddOn() {
        AppwidgetsActivity widgets = startFromTile(R.string.main_widgets, 0, AppwidgetsActivity.class).get();
        // the add-on is not installed here: the install screen stays, nothing is handed off
        assertFalse(widgets.isFinishing());
        assertEquals(null, shadowOf(widgets).getNextStartedActivity());

        // no market app here either: the code says it cannot open the market
        widgets.install(null);
        assertEquals(widgets.getString(R.string.msg_cant_open_market),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
