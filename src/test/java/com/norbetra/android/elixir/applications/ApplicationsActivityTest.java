/*
 * Exercises the applications list opened from the home grid's Applications tile: the package
 * listing, each row-menu action, the list menu's filters and sorts, and batch mode. Packages are
 * built here and installed into Robolectric's shadow package manager before the activity starts.
 * The app under test shows up in the user list too, under its app_name. The static helpers
 * install, row, rowAction and startFromTile are shared with the labels editor test. Because the
 * list reloads after each menu choice, checks poll with idleUntil instead of asserting once.
 */
package com.norbetra.android.elixir.applications;

import static com.norbetra.android.elixir.UserSteps.clickMenu;
import static com.norbetra.android.elixir.UserSteps.enterText;
import static com.norbetra.android.elixir.UserSteps.idle;
import static com.norbetra.android.elixir.UserSteps.idleUntil;
import static com.norbetra.android.elixir.UserSteps.menuLabels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.UserSteps;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs a package made here; a launcher activity when launchable. */
    static PackageInfo install(String pkg, String label, int flags, boolean launchable) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        // The version name comes from the label length, so Alpha, with five letters, gets "1.5",
        // which the first test reads back from its row.
        pi.versionName = "1." + label.length();
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        // nonLocalizedLabel supplies the label without a string resource, and it is what the list
        // shows as the app name.
        ai.nonLocalizedLabel = label;
        ai.flags = flags;
        ai.enabled = true;
        pi.applicationInfo = ai;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        // A launchable package gets an activity named pkg + ".Main" with a MAIN/LAUNCHER filter;
        // without it the row menu has no launch item, as the Beta check shows.
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        // The info is returned so callers can set further fields such as enabled or
        // installLocation.
        return pi;
    }

    /** The Applications tile of the home grid, tapped; its list shown. */
    static ApplicationsActivity startFromTile() {
        ApplicationsActivity activity = UserSteps.startFromTile(R.string.main_applications, 0, ApplicationsActivity.class).get();
        ListView list = (ListView) activity.findViewById(R.id.content);
        // Waits until the list has an adapter before any helper reads it.
        idleUntil(() -> list.getAdapter() != null);
        return activity;
    }

    static List<String> names(ApplicationsActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.content);
        List<String> names = new ArrayList<String>();
        // Reads the adapter rather than the child views, so every item is seen in sort order,
        // including rows not laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((ApplicationsActivity.ApplicationAdapter) list.getAdapter()).getItem(i).getName());
        return names;
    }

    /** The shown row of that app, once its data is loaded. */
    static View row(ApplicationsActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.content);
        // A one-slot array lets the lambda hand back the match; the loop does not stop at the
        // first hit, so the last matching child is kept, and polling goes on until some row with
        // that name is attached.
        View[] found = new View[1];
        idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString()))
                    found[0] = list.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** A list-menu (icon_list) entry, clicked; then the list follows. */
    private void listMenu(ApplicationsActivity activity, int text) {
        // Opens the list menu through the icon_list view, picks the entry by its text and idles so
        // the chosen action runs.
        activity.findViewById(R.id.icon_list).performClick();
        clickMenu(app.getString(text));
        idle();
    }

    /** A row-menu entry of that app, clicked; returns the intent it started. */
    static Intent rowAction(ApplicationsActivity activity, String name, int text) {
        // Tapping a row opens its menu, and the entry is picked by text. The returned intent comes
        // from the application shadow, which records plain startActivity calls. Actions started
        // for a result have to be read from the activity's shadow instead, as the labels check
        // below does.
        row(activity, name).performClick();
        clickMenu(activity.getString(text));
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The tile lists the user apps by name; each row action sends its intent or command. */
    @Test
    public void tileListsInstalledAppsAndRowActionsSendTheirIntents() {
        install("org.example.beta", "Beta", 0, false);
        install("org.example.alpha", "Alpha", 0, true);
        install("org.example.sys", "Sys", ApplicationInfo.FLAG_SYSTEM, true);
        ApplicationsActivity activity = startFromTile();

        // Sys, flagged FLAG_SYSTEM, is left out of the default user view, while the app under test
        // is listed after Alpha and Beta.
        assertEquals(Arrays.asList("Alpha", "Beta", app.getString(R.string.app_name)), names(activity));
        View alpha = row(activity, "Alpha");
        assertEquals("1.5", ((TextView) alpha.findViewById(R.id.version)).getText().toString());

        // Launch targets the .Main component added by install; details and uninstall carry a
        // package: URI naming the app, and the market item a market: URI with its id.
        Intent launch = rowAction(activity, "Alpha", R.string.do_launch);
        assertEquals(new ComponentName("org.example.alpha", "org.example.alpha.Main"), launch.getComponent());
        Intent details = rowAction(activity, "Alpha", R.string.go_application_details);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:org.example.alpha", details.getDataString());
        assertEquals("market://details?id=org.example.alpha", rowAction(activity, "Alpha", R.string.go_market).getDataString());
        Intent uninstall = rowAction(activity, "Alpha", R.string.do_uninstall);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:org.example.alpha", uninstall.getDataString());

        // The labels item starts its activity for a result, so rowAction's return is ignored and
        // the intent is read from the activity's shadow; it carries the package in EXTRA_PACKAGE.
        rowAction(activity, "Alpha", R.string.applications_edit_labels);
        Intent labels = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ApplicationLabelsActivity.class.getName(), labels.getComponent().getClassName());
        assertEquals("org.example.alpha", labels.getStringExtra(ApplicationLabelsActivity.EXTRA_PACKAGE));

        // Beta has no launcher entry: no launch item
        row(activity, "Beta").performClick();
        // The menu stays open after tapping Beta, so its entries can be checked for the missing
        // launch item.
        assertFalse(menuLabels().contains(app.getString(R.string.do_launch)));

        // properties: the property dialog of the app
        rowAction(activity, "Alpha", R.string.view_more_information);
        // The property dialog is polled for as the latest dialog rather than checked right after
        // the click.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PropertyDialog);

        // disable runs `su pm disable`; this host has no pm: its error is told and the badge stays off
        rowAction(activity, "Alpha", R.string.applications_do_disable);
        // The toast text doubles as the assertion message, so a failure shows what was said; the
        // disabled badge staying GONE shows that a failed command leaves the row unchanged.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("pm"));
        assertEquals(View.GONE, row(activity, "Alpha").findViewById(R.id.disabled).getVisibility());
    }

    /** The list menu's filters: system, user, disabled, on SD, movable to SD, by label, no label, by text. */
    @Test
    public void filtersPickTheirApps() {
        // Each fixture differs in one property so that each filter has a single match: Beta
        // disabled, Card on external storage, Move with INSTALL_LOCATION_AUTO, Sys a system app.
        install("org.example.alpha", "Alpha", 0, false);
        install("org.example.beta", "Beta", 0, false).applicationInfo.enabled = false;
        install("org.example.card", "Card", ApplicationInfo.FLAG_EXTERNAL_STORAGE, false);
        install("org.example.move", "Move", 0, false).installLocation = PackageInfo.INSTALL_LOCATION_AUTO;
        install("org.example.sys", "Sys", ApplicationInfo.FLAG_SYSTEM, false);
        // Labels are saved straight through ApplicationLabels before the activity starts, tagging
        // only Move with Games.
        ApplicationLabels labels = new ApplicationLabels(app);
        labels.addLabel("Games");
        labels.addLabelToPackage(labels.getLabel("Games").getId(), "org.example.move");
        ApplicationsActivity activity = startFromTile();
        String self = app.getString(R.string.app_name);
        // The default view lists enabled and disabled user apps alike, without Sys.
        assertEquals(Arrays.asList("Alpha", "Beta", "Card", "Move", self), names(activity));

        // Filters replace one another rather than combine: after the system filter only Sys shows,
        // and the disabled filter then gives Beta, a user app.
        listMenu(activity, R.string.applications_show_system);
        idleUntil(() -> names(activity).equals(Arrays.asList("Sys")));
        listMenu(activity, R.string.applications_show_disabled);
        idleUntil(() -> names(activity).equals(Arrays.asList("Beta")));
        listMenu(activity, R.string.applications_show_on_sd);
        idleUntil(() -> names(activity).equals(Arrays.asList("Card")));
        listMenu(activity, R.string.applications_show_move_to_sd);
        idleUntil(() -> names(activity).equals(Arrays.asList("Move")));
        listMenu(activity, R.string.applications_show_user);
        idleUntil(() -> names(activity).equals(Arrays.asList("Alpha", "Beta", "Card", "Move", self)));

        listMenu(activity, R.string.applications_show_by_label);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 0 is "[no labels]"
        // Picking Games narrows the list to Move.
        idleUntil(() -> names(activity).equals(Arrays.asList("Move")));
        listMenu(activity, R.string.applications_show_by_label);
        // The no-label choice also spans system apps: it lists every package without a label, Sys
        // included, and drops Move.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idleUntil(() -> names(activity).equals(Arrays.asList("Alpha", "Beta", "Card", "Sys", self)));

        listMenu(activity, R.string.do_set_text_filter);
        // Only Card matches "AR", so the text filter ignores case.
        enterText("AR");
        idleUntil(() -> names(activity).equals(Arrays.asList("Card")));
    }

    /**
     * Installs the package, then adds it again with a PackageStats, so the sorts have a
     * last-update time and code, data and cache sizes to compare.
     */
    private void installSized(String pkg, String label, long updated, long code, long data, long cache) {
        PackageInfo pi = install(pkg, label, 0, false);
        pi.lastUpdateTime = updated;
        PackageStats stats = new PackageStats(pkg);
        stats.codeSize = code;
        stats.dataSize = data;
        stats.cacheSize = cache;
        shadowOf(app.getPackageManager()).addPackage(pi, stats);
    }

    /** The list menu's sorts: newest update, biggest cache/code/data/total first, name; kept in the pref. */
    @Test
    public void sortsOrderTheListAndAreKept() {
        // Totals of code, data and cache are Alpha 311, Beta 132, Card 720 and Zulu 15, so the
        // total-size sort gives Card, Alpha, Beta, Zulu.
        installSized("org.example.alpha", "Alpha", 1000, 10, 1, 300);
        installSized("org.example.beta", "Beta", 3000, 30, 2, 100);
        installSized("org.example.card", "Card", 2000, 20, 500, 200);
        installSized("org.example.zulu", "Zulu", 500, 5, 5, 5);
        ApplicationsActivity activity = startFromTile();
        String self = app.getString(R.string.app_name); // this app: sizes 0, never updated

        // Newest update first: Beta 3000, Card 2000, Alpha 1000, Zulu 500.
        listMenu(activity, R.string.applications_sort_by_last_update);
        idleUntil(() -> names(activity).equals(Arrays.asList("Beta", "Card", "Alpha", "Zulu", self)));
        // Cache 300, 200, 100, 5 gives Alpha, Card, Beta, Zulu; code 30, 20, 10, 5 gives Beta,
        // Card, Alpha, Zulu; data 500, 5, 2, 1 gives Card, Zulu, Beta, Alpha.
        listMenu(activity, R.string.applications_sort_by_cache_size);
        idleUntil(() -> names(activity).equals(Arrays.asList("Alpha", "Card", "Beta", "Zulu", self)));
        listMenu(activity, R.string.applications_sort_by_code_size);
        idleUntil(() -> names(activity).equals(Arrays.asList("Beta", "Card", "Alpha", "Zulu", self)));
        listMenu(activity, R.string.applications_sort_by_data_size);
        idleUntil(() -> names(activity).equals(Arrays.asList("Card", "Zulu", "Beta", "Alpha", self)));
        listMenu(activity, R.string.applications_sort_by_total_size);
        idleUntil(() -> names(activity).equals(Arrays.asList("Card", "Alpha", "Beta", "Zulu", self)));
        // The chosen sort has to reach the _prefApplicationsSorting preference, which is polled
        // until it holds SORT_BY_TOTAL_SIZE.
        idleUntil(() -> PreferencesUtil.getInt(app, "_prefApplicationsSorting", 0) == ApplicationsActivity.State.SORT_BY_TOTAL_SIZE);

        // the next start sorts as last chosen
        assertEquals(Arrays.asList("Card", "Alpha", "Beta", "Zulu", self), names(startFromTile()));
        // Sorted by name, this app's own label falls between Card and Zulu in the expected order.
        listMenu(activity, R.string.applications_sort_by_name);
        idleUntil(() -> names(activity).equals(Arrays.asList("Alpha", "Beta", "Card", self, "Zulu")));

        // an app uninstalled after the list loaded has no package data: it sorts after all the others
        shadowOf(app.getPackageManager()).deletePackage("org.example.beta");
        // Beta was deleted from the package manager after the list loaded, so re-sorting finds no
        // package data for it and puts it last.
        listMenu(activity, R.string.applications_sort_by_last_update);
        idleUntil(() -> names(activity).equals(Arrays.asList("Card", "Alpha", "Zulu", self, "Beta")));
    }

    /** Batch mode: tick apps, then label them all or uninstall them one ACTION_DELETE each. */
    @Test
    public void batchModeLabelsAndUninstallsTheTickedApps() {
        // Three plain user apps and a single label, so Games is the only item in the label dialog,
        // at position 0.
        install("org.example.alpha", "Alpha", 0, false);
        install("org.example.beta", "Beta", 0, false);
        install("org.example.card", "Card", 0, false);
        new ApplicationLabels(app).addLabel("Games");
        ApplicationsActivity activity = startFromTile();
        // Row checkboxes stay hidden and the batch uninstall entry is absent until batch mode is
        // turned on from the list menu.
        assertEquals(View.GONE, row(activity, "Alpha").findViewById(R.id.checkbox).getVisibility());
        activity.findViewById(R.id.icon_list).performClick();
        assertFalse(menuLabels().contains(app.getString(R.string.applications_batch_uninstall)));
        clickMenu(app.getString(R.string.do_turn_batch_mode_on));
        idle();

        // Waits for the rows to show their checkboxes before ticking Alpha and Card.
        idleUntil(() -> row(activity, "Alpha").findViewById(R.id.checkbox).getVisibility() == View.VISIBLE);
        row(activity, "Alpha").findViewById(R.id.checkbox).performClick();
        row(activity, "Card").findViewById(R.id.checkbox).performClick();

        // Adding label 0, Games, tags both ticked apps at once, and a fresh ApplicationLabels
        // reads them back.
        listMenu(activity, R.string.applications_batch_label_add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ApplicationLabels saved = new ApplicationLabels(app);
        assertEquals(new HashSet<String>(Arrays.asList("org.example.alpha", "org.example.card")),
                saved.getPackages(saved.getLabel("Games").getId()));

        listMenu(activity, R.string.applications_batch_uninstall);
        // Batch uninstall starts one ACTION_DELETE per ticked app. The poll drains started
        // activities, skipping any other kind, until two deletes are collected, and the set
        // comparison accepts any order.
        List<String> uninstalled = new ArrayList<String>();
        idleUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_DELETE.equals(next.getAction()))
                uninstalled.add(next.getDataString());
            return uninstalled.size() == 2;
        });
        assertEquals(new HashSet<String>(Arrays.asList("package:org.example.alpha", "package:org.example.card")),
                new HashSet<String>(uninstalled));
    }
}
