/*
 * Robolectric test of the per-app detail screen. It installs a hand-built package with one or more
 * components of each kind, opens ApplicationActivity for it, and reads each section's rows through
 * a helper that flattens them into text. It then checks the properties dialog behind the header,
 * which lists each activity's launch mode and soft input mode by their flag names. It also checks
 * that pressing an activity's disable button leaves both the package manager's state and the
 * button text unchanged on a host without pm. A second test opens the app's own package to check
 * that component rows carry their manifest intent-filter actions.
 */
package com.norbetra.android.elixir.applications;

import static com.norbetra.android.elixir.UserSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.gui.SelectorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApplicationActivityTest {

    private static final String PKG = "org.example.alpha";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fills the fields shared by every component type and returns the same object, so one generic
     * call serves activity, receiver, service and provider infos. The full name is PKG plus "."
     * plus the short name, e.g. org.example.alpha.Main.
     */
    private static <T extends ComponentInfo> T component(T info, String name, boolean exported) {
        info.packageName = PKG;
        info.name = PKG + "." + name;
        info.exported = exported;
        info.enabled = true;
        return info;
    }

    /**
     * Builds org.example.alpha with version 2.0 (code 7) and two install times. It declares two
     * activities, one receiver, one service, one provider, one declared permission and one
     * requested permission, then registers the package with the shadow package manager.
     */
    private void installAlpha() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        pi.versionName = "2.0";
        pi.versionCode = 7;
        pi.firstInstallTime = 1000000000000L;
        pi.lastUpdateTime = 1300000000000L;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = PKG;
        pi.applicationInfo.nonLocalizedLabel = "Alpha";
        pi.applicationInfo.enabled = true;
        ActivityInfo main = component(new ActivityInfo(), "Main", true);
        main.launchMode = ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        // Combines a state flag and an adjust flag in one value; the properties dialog is expected
        // to name both, separated by a comma.
        main.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        pi.activities = new ActivityInfo[] { main, component(new ActivityInfo(), "Inner", false) };
        pi.receivers = new ActivityInfo[] { component(new ActivityInfo(), "Boot", true) };
        pi.services = new ServiceInfo[] { component(new ServiceInfo(), "Sync", false) };
        ProviderInfo provider = component(new ProviderInfo(), "Data", true);
        provider.authority = PKG + ".data";
        pi.providers = new ProviderInfo[] { provider };
        PermissionInfo permission = new PermissionInfo();
        permission.packageName = PKG;
        permission.name = PKG + ".READ";
        pi.permissions = new PermissionInfo[] { permission };
        pi.requestedPermissions = new String[] { "android.permission.INTERNET" };
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /** The rows of one section (its first child is the section's title). */
    private static List<String> section(ApplicationActivity activity, int id) {
        LinearLayout layout = (LinearLayout) activity.findViewById(id);
        List<String> rows = new ArrayList<String>();
        if (layout.getVisibility() == View.VISIBLE)
            for (int i = 1; i < layout.getChildCount(); i++) {
                TextView other = (TextView) layout.getChildAt(i).findViewById(R.id.other);
                rows.add(((TextView) layout.getChildAt(i).findViewById(R.id.name)).getText()
                        + (other.getVisibility() == View.VISIBLE ? " " + other.getText() : ""));
            }
        return rows;
    }

    /** Started with a package, it shows that app's data, activities, receivers, providers, services, permissions. */
    @Test
    public void showsOneAppsDataAndComponents() {
        installAlpha();
        Intent intent = new Intent(app, ApplicationActivity.class).putExtra(ApplicationActivity.EXTRA_PACKAGE, PKG);
        ApplicationActivity activity = Robolectric.buildActivity(ApplicationActivity.class, intent).setup().get();
        // The app's data loads asynchronously, so the test waits until the content view is shown
        // before reading it.
        idleUntil(() -> activity.findViewById(R.id.content).getVisibility() == View.VISIBLE);

        assertEquals("Alpha", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // The version line is versionName followed by versionCode in brackets: "2.0" and 7 give
        // "2.0 [7]".
        assertEquals("2.0 [7]", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        assertEquals(PKG, ((TextView) activity.findViewById(R.id.packageName)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.firstInstallTime)).getText().length() > 0);
        // Rows show component names with the package prefix removed, so org.example.alpha.Main
        // appears as "Main".
        assertEquals(Arrays.asList("Main", "Inner"), section(activity, R.id.activities_row));
        assertEquals(Arrays.asList("Boot"), section(activity, R.id.receivers_row));
        assertEquals(Arrays.asList("Data " + PKG + ".data"), section(activity, R.id.providers_row));
        assertEquals(Arrays.asList("Sync"), section(activity, R.id.services_row));
        assertEquals(Arrays.asList("READ"), section(activity, R.id.declared_permissions_row));
        // Only the first space-separated word is compared, since the row may carry further text
        // after the permission name.
        assertEquals("android.permission.INTERNET", section(activity, R.id.requested_permissions_row).get(0).split(" ")[0]);

        // the header opens the app's properties
        activity.findViewById(R.id.header).performClick();
        PropertyDialog properties = (PropertyDialog) ShadowDialog.getLatestDialog();
        // its activities tab gives each activity's launch mode and soft input mode by their values
        SelectorView<?> tabs = properties.findViewById(R.id.selector);
        String mainRow = null;
        // Moves right through at most ten tabs until a row named org.example.alpha.Main is found.
        // Each tab's first content child is a PropertyView whose items are name/value rows.
        for (int i = 0; i < 10 && mainRow == null; i++, tabs.goRight(null))
            for (PropertyItem row : ((PropertyDialog.PropertyView) ((ViewGroup) properties.findViewById(R.id.content))
                    .getChildAt(0)).getItems())
                if ((PKG + ".Main").contentEquals(row.getName()))
                    mainRow = row.getValue().toString();
        // The row's value holds one property per line, each written as a label followed by its
        // value.
        List<String> lines = Arrays.asList(mainRow.split("\n"));
        assertTrue(mainRow, lines.contains("Launch mode SINGLE_INSTANCE"));
        assertTrue(mainRow, lines.contains("Soft input mode STATE_ALWAYS_HIDDEN, ADJUST_RESIZE"));

        // an activity's disable button runs `pm disable` through su; this host has no pm: the task ends, the state stays
        Button disable = (Button) ((LinearLayout) activity.findViewById(R.id.activities_row)).getChildAt(1)
                .findViewById(R.id.button_enable);
        assertEquals(app.getString(R.string.button_disable), disable.getText().toString());
        disable.performClick();
        // Waits until no progress dialog is showing, which marks the end of the background disable
        // task.
        idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        // The disable command could not run, so the component keeps its default enabled state and
        // the button still offers to disable.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(PKG, PKG + ".Main")));
        assertEquals(app.getString(R.string.button_disable), disable.getText().toString());
    }

    /** This app's own package: activity and receiver rows name the actions of their manifest intent filters. */
    @Test
    public void componentRowsNameTheirManifestActions() {
        // The app under test's own package is read from its manifest, so real intent filters are
        // available to the rows.
        Intent intent = new Intent(app, ApplicationActivity.class).putExtra(ApplicationActivity.EXTRA_PACKAGE, app.getPackageName());
        ApplicationActivity activity = Robolectric.buildActivity(ApplicationActivity.class, intent).setup().get();
        idleUntil(() -> activity.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        List<String> activities = section(activity, R.id.activities_row);
        // A component with an intent-filter action shows it as its "other" text, a newline and
        // then the action, which the section helper joins after a space.
        assertTrue(activities.contains("MainActivity \n" + Intent.ACTION_MAIN));
        assertTrue(activities.contains("ShortcutActivity \n" + Intent.ACTION_CREATE_SHORTCUT));
        // ApplicationActivity has no action shown, and its row keeps the "applications."
        // subpackage because only the app's package prefix is dropped.
        assertTrue(activities.contains("applications.ApplicationActivity"));
        assertTrue(section(activity, R.id.receivers_row).contains("BootCompletedListener \n" + Intent.ACTION_BOOT_COMPLETED));
    }
}
