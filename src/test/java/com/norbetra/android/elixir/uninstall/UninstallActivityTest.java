/*
 * Robolectric tests for the uninstall screen, opened through the main tile helper. They check
 * which component rows are visible and the version text each shows, tick check boxes, press the
 * uninstall button, and read back both the ACTION_DELETE intents it starts and the system
 * auto-rotation setting. The first test has only the app itself installed. The second also
 * registers the widget add-on package through the shadow package manager before the screen starts.
 * Each test writes rotation 0 before starting the screen, so a read of 1 afterwards shows the
 * rotation side step ran.
 */
package com.norbetra.android.elixir.uninstall;

import static com.norbetra.android.elixir.UserSteps.clickButton;
import static com.norbetra.android.elixir.UserSteps.startFromTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norbetra.android.elixir.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UninstallActivityTest {

    /**
     * Content resolver of the test application, shared by both tests to write the rotation setting
     * before a run and read it back after.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Registers a package under the add-on's package name with version 2.5, so the uninstall
     * screen finds it installed and shows that version. The ApplicationInfo gets the same package
     * name as the PackageInfo.
     */
    private static void installWidgetAddon() {
        PackageInfo widget = new PackageInfo();
        widget.packageName = "com.norbetra.android.elixir.widget";
        widget.versionName = "2.5";
        widget.applicationInfo = new ApplicationInfo();
        widget.applicationInfo.packageName = widget.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(widget);
    }

    /**
     * Installed components are listed with their version; the checked ones are uninstalled through ACTION_DELETE,
     * and when neither the app nor the widget add-on stays, auto-rotation is switched back on first.
     */
    @Test
    public void uninstallTileRemovesTheCheckedComponents() {
        Settings.System.putString(resolver, Settings.System.ACCELEROMETER_ROTATION, "0");
        UninstallActivity uninstall = startFromTile(R.string.main_uninstall, 0, UninstallActivity.class).get();
        // With no add-on installed, only the app's own row is visible; the four other component
        // rows are expected to be gone.
        assertEquals(View.VISIBLE, uninstall.findViewById(R.id.main_row).getVisibility());
        assertEquals("1.0", ((TextView) uninstall.findViewById(R.id.main_version)).getText().toString());
        for (int row : new int[] { R.id.widget_row, R.id.personal_row, R.id.admin_row, R.id.key_row })
            assertEquals(View.GONE, uninstall.findViewById(row).getVisibility());

        ((CheckBox) uninstall.findViewById(R.id.main)).setChecked(true);
        clickButton(uninstall, R.string.do_uninstall);
        Intent delete = shadowOf(uninstall).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.norbetra.android.elixir", delete.getDataString());
        // The null proves exactly one delete was started, since the app was the only box ticked.
        assertNull(shadowOf(uninstall).getNextStartedActivity());
        assertEquals("1", Settings.System.getString(resolver, Settings.System.ACCELEROMETER_ROTATION));
    }

    /** The side steps are skipped while the app or the widget add-on stays; each checked component gets its own delete. */
    @Test
    public void componentThatStaysKeepsTheSettings() {
        Settings.System.putString(resolver, Settings.System.ACCELEROMETER_ROTATION, "0");
        installWidgetAddon();
        UninstallActivity uninstall = startFromTile(R.string.main_uninstall, 0, UninstallActivity.class).get();
        assertEquals("2.5", ((TextView) uninstall.findViewById(R.id.widget_version)).getText().toString());

        // the widget add-on stays: only the app goes, rotation untouched
        ((CheckBox) uninstall.findViewById(R.id.main)).setChecked(true);
        clickButton(uninstall, R.string.do_uninstall);
        // With the add-on left unticked it stays installed, so the app's delete is the only one
        // and rotation keeps the 0 written above.
        assertEquals("package:com.norbetra.android.elixir", shadowOf(uninstall).getNextStartedActivity().getDataString());
        assertNull(shadowOf(uninstall).getNextStartedActivity());
        assertEquals("0", Settings.System.getString(resolver, Settings.System.ACCELEROMETER_ROTATION));

        // both checked: the widget add-on first, then the app (the shadow hands the last started first)
        ((CheckBox) uninstall.findViewById(R.id.widget)).setChecked(true);
        clickButton(uninstall, R.string.do_uninstall);
        assertEquals("package:com.norbetra.android.elixir", shadowOf(uninstall).getNextStartedActivity().getDataString());
        assertEquals("package:com.norbetra.android.elixir.widget", shadowOf(uninstall).getNextStartedActivity()
                .getDataString());
        // Nothing stays installed after both deletes, so rotation now moves from 0 to 1.
        assertEquals("1", Settings.System.getString(resolver, Settings.System.ACCELEROMETER_ROTATION));
    }
}
