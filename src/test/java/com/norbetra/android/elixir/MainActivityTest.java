/*
 * Drives the home screen under Robolectric. It covers the donation dialog on first start, the
 * sixteen tiles and the screens they start, the help and configure icons, tile long-press menus
 * and a screen's main-icon menu. start builds MainActivity and drains the main looper, and the
 * popup helpers come from UserSteps. The first start writes a preference, so a second start within
 * the same test sees that flag set.
 */
package com.norbetra.android.elixir;

import static com.norbetra.android.elixir.UserSteps.clickMenu;
import static com.norbetra.android.elixir.UserSteps.menu;
import static com.norbetra.android.elixir.UserSteps.menuLabels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.appwidgets.AppwidgetsActivity;
import com.norbetra.android.elixir.gui.MessageActivity;
import com.norbetra.android.elixir.running.TopActivity;
import com.norbetra.android.elixir.sensors.SensorsActivity;
import com.norbetra.android.elixir.settings.SettingsGlobalActivity;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.ui.list.item.Item;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Class names relative to the package, in grid order: entry i is the screen the tile at
     * position i must start.
     */
    private static final String[] TILE_SCREENS = { "information.InfoDeviceActivity", "applications.ApplicationsActivity",
            "running.RunningDataActivity", "shortcuts.ShortcutsActivity", "statusbar.StatusbarActivity",
            "appwidgets.AppwidgetsActivity", "profiles.ProfilesActivity", "sensors.SensorsActivity",
            "developer.LogLogcatActivity", "backup.BackupActivity", "report.ReportActivity", "help.HelpActivity",
            "addons.AddonsActivity", "donation.DonationActivity", "translate.TranslateActivity",
            "uninstall.UninstallActivity" };

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** 16 tiles with icon and label, each opening its screen; help, configure; donation dialog once. */
    @Test
    public void homeGridOpensEveryScreenAndShowsTheDonationDialogOnce() {
        MainActivity activity = start();

        // a non-donator's first start: the donation dialog, remembered in the pref
        AlertDialog donation = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(donation);
        assertTrue(donation.isShowing());
        assertEquals(app.getString(R.string.msg_donate_text),
                ((TextView) shadowOf(donation).getView()).getText().toString());
        // The preference records that the dialog was shown; the second start below reads it and
        // shows nothing.
        assertTrue(PreferencesUtil.getBoolean(app, "_messageDisplayedDonation", false));

        GridView grid = (GridView) activity.findViewById(R.id.content);
        assertEquals(16, grid.getAdapter().getCount());
        for (int i = 0; i < 16; i++) {
            android.view.View tile = grid.getAdapter().getView(i, null, grid);
            assertTrue(((TextView) tile.findViewById(R.id.text)).getText().length() > 0);
            assertNotNull(((ImageView) tile.findViewById(R.id.image)).getDrawable());
            // getNextStartedActivity pops the queue of started intents, so each iteration sees
            // only the intent of its own tile.
            grid.performItemClick(tile, i, i);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("com.norbetra.android.elixir." + TILE_SCREENS[i], started.getComponent().getClassName());
        }

        activity.findViewById(R.id.icon_help).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), help.getComponent().getClassName());
        // The help intent is built into a MessageActivity to check that it carries the main-screen
        // help text.
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, help).setup().get();
        assertEquals(app.getString(R.string.mainscreen_help), ((TextView) message.findViewById(R.id.text)).getText()
                .toString());

        activity.findViewById(R.id.icon_configure).performClick();
        assertEquals(SettingsGlobalActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent()
                .getClassName());

        // second start: no dialog again
        donation.dismiss();
        // reset clears the record of the latest dialog, so a null afterwards means the second
        // start showed none.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The donation dialog is for non-donators only (a test may act as donator through _hide_ads). */
    @Test
    public void donatorGetsNoDonationDialog() {
        // Setting _hide_ads before start marks the user as a donator; the dialog is then neither
        // shown nor recorded.
        PreferencesUtil.putBoolean(app, "_hide_ads", true);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(PreferencesUtil.getBoolean(app, "_messageDisplayedDonation", false));
    }

    /** A tile's long-press lists its sub-screens; the main icon lists all screens, current one marked. */
    @Test
    public void tileLongPressAndMainIconMenuStartScreens() {
        MainActivity main = start();
        GridView grid = (GridView) main.findViewById(R.id.content);
        // Position 2 is the tile whose screen in TILE_SCREENS is running.RunningDataActivity.
        android.view.View running = grid.getChildAt(2);
        // A true result means the long-press was consumed and a menu shown; the last test shows
        // false for a tile without available entries.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, running, 2, 2));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        List<String> labels = menuLabels();
        // Four entries, with the top-processes screen last.
        assertEquals(4, labels.size());
        assertEquals(app.getString(R.string.top_title), labels.get(3));
        clickMenu(app.getString(R.string.top_title));
        assertEquals(TopActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Picking an entry also dismisses the popup.
        assertFalse(popup.isShowing());

        // the main icon of a screen (Widgets: the widget package is not installed here)
        AppwidgetsActivity widgets = Robolectric.buildActivity(AppwidgetsActivity.class).setup().get();
        android.view.View icon = widgets.findViewById(R.id.icon_main);
        icon.performClick();
        labels = menuLabels();
        assertEquals(app.getString(R.string.main_title), labels.get(0));
        // indexOf gives -1 when the title is absent, and then every entry must be unselected.
        int current = labels.indexOf(app.getString(R.string.appwidgets_title));
        for (int i = 0; i < labels.size(); i++)
            assertEquals(labels.get(i), i == current, ((Item) menu().getAdapter().getItem(i)).selected);
        clickMenu(app.getString(R.string.sensors_title));
        assertEquals(SensorsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent()
                .getClassName());

        // long-press on the main icon: back to the home grid
        assertTrue(icon.performLongClick());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes going home drop the screens above an existing MainActivity
        // instead of stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * A tile whose long-press entries are all unavailable (the home-screen widget entries without the widget add-on)
     * has no menu: the long-press is not consumed.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void tileWithoutAvailableEntriesShowsNoMenu() {
        MainActivity main = start();
        GridView grid = (GridView) main.findViewById(R.id.content);
        ((ArrayAdapter<MainActivity.MainItem>) grid.getAdapter()).insert(new MainActivity.MainItem(R.drawable.main_widgets,
                R.string.main_widgets, MyActions.getWidgets(app), UIUtil.toItem(app, MyActions
                        .getHomeScreenWidgetPerformance(app)), UIUtil.toItem(app, MyActions.getHomeScreenCustomizeIcons(app))), 0);
        // ArrayAdapter.insert notifies the grid, and idling lets it lay out again so that child 0
        // is the inserted tile, whose entries are all unavailable here.
        shadowOf(Looper.getMainLooper()).idle();
        // False means the long-press is not consumed, and the null check below shows that no popup
        // was created at all.
        assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0));
        assertNull(shadowOf(app).getLatestPopupWindow());
    }
}
