package com.norbetra.android.elixir.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.norbetra.android.elixir.MainActivity;
import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PackageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppwidgetsActivityTest {

    @Test
    public void widgetsTileOffersToInstallTheWidgetAddOn() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = main.findViewById(R.id.content);
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AppwidgetsActivity.class.getName(), started.getComponent().getClassName());

        AppwidgetsActivity widgets = Robolectric.buildActivity(AppwidgetsActivity.class, started).setup().get();
        // the add-on is not installed here: the install screen stays, nothing is handed off
        assertFalse(widgets.isFinishing());
        assertEquals(null, shadowOf(widgets).getNextStartedActivity());

        // no market app here either: the code says it cannot open the market
        widgets.install(null);
        assertEquals(widgets.getString(R.string.msg_cant_open_market),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
