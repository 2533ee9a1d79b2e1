/*
 * Robolectric test of the add-ons screen: it registers a fake widget package, opens the screen
 * from its main tile, and checks every add-on button. The installed widget's button reads
 * "installed" and is disabled, while each other add-on's button offers an install and stays
 * enabled. Clicking one of those buttons must send a market view intent for that add-on's package.
 */
package com.norbetra.android.elixir.addons;

import static com.norbetra.android.elixir.UserSteps.installBrowserAndMarket;
import static com.norbetra.android.elixir.UserSteps.startFromTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Button;

import com.norbetra.android.elixir.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddonsActivityTest {

    /** each add-on shows installed or not; a missing one's button opens its market page. */
    @Test
    public void addonsTileShowsWhatIsInstalledAndOpensTheMarketForTheRest() {
        installBrowserAndMarket();
        PackageInfo widget = new PackageInfo();
        widget.packageName = "com.norbetra.android.elixir.widget";
        widget.applicationInfo = new ApplicationInfo();
        // The ApplicationInfo carries the same package name as the PackageInfo, so the shadow
        // package manager registers one consistent package.
        widget.applicationInfo.packageName = widget.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(widget);

        AddonsActivity addons = startFromTile(R.string.main_addons, 0, AddonsActivity.class).get();
        Button installed = (Button) addons.findViewById(R.id.button_widget);
        assertEquals(addons.getString(R.string.button_installed), installed.getText().toString());
        assertFalse(installed.isEnabled());
        // None of these four add-on packages was installed above, so each must show the install
        // label and accept clicks.
        for (int id : new int[] { R.id.button_personal, R.id.button_admin, R.id.button_system, R.id.button_key }) {
            Button missing = (Button) addons.findViewById(id);
            assertEquals(addons.getString(R.string.button_install), missing.getText().toString());
            assertTrue(missing.isEnabled());
        }

        addons.findViewById(R.id.button_system).performClick();
        // Robolectric records the started intent instead of launching anything, so the market URI
        // can be read back here.
        Intent market = shadowOf(addons).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.norbetra.android.elixir.system", market.getDataString());
    }
}
