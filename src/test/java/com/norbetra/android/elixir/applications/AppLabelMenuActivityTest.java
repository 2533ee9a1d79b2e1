/*
 * Robolectric test of the label popup. It makes labels through ApplicationLabels, obtains a
 * label's home-screen shortcut from ShortcutActivity the way a launcher would, and opens
 * AppLabelMenuActivity with that intent. The first test covers the app grid, launching an app, and
 * the settings screen's "show labels" switch, which takes effect once the popup resumes. The
 * second covers a label with no installed apps and a shortcut whose label has since been deleted.
 * Both go through the same two helpers: one builds the shortcut intent, the other opens the popup
 * and waits for it to settle.
 */
package com.norbetra.android.elixir.applications;

import static com.norbetra.android.elixir.UserSteps.idleUntil;
import static com.norbetra.android.elixir.applications.ApplicationsActivityTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.ShortcutActivity;
import com.norbetra.android.elixir.settings.SettingsAppLabelMenuActivity;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.ui.list.item.TextItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLabelMenuActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The home-screen shortcut of that label, as ShortcutActivity hands it to the launcher. */
    private Intent shortcutOf(String label) {
        // ACTION_CREATE_SHORTCUT is the launcher's request, so the activity shows its list of
        // shortcut choices and answers with a result intent.
        ShortcutActivity shortcuts = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        ListView list = (ListView) shortcuts.findViewById(R.id.content);
        // Every TextItem row whose text equals the label is clicked; String.valueOf turns the
        // item's text into a String for the equals check.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TextItem && label.equals(String.valueOf(((TextItem) item).text)))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        // The launchable intent is the EXTRA_SHORTCUT_INTENT extra of the activity's result, the
        // same value a launcher would store on the home screen.
        return shadowOf(shortcuts).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    }

    private ActivityController<AppLabelMenuActivity> open(Intent intent) {
        ActivityController<AppLabelMenuActivity> controller = Robolectric.buildActivity(AppLabelMenuActivity.class, intent).setup();
        // The popup ends in one of two states: it finishes (deleted label) or shows its widget
        // menu. Waiting for either lets both tests share this helper.
        idleUntil(() -> controller.get().isFinishing()
                || controller.get().findViewById(R.id.widget_menu).getVisibility() == View.VISIBLE);
        return controller;
    }

    /** The label's shortcut pops up its installed apps; a tap launches one; the settings hide the names. */
    @Test
    public void labelPopupListsTheLabelsAppsAndLaunchesOne() {
        install("org.example.beta", "Beta", 0, false);
        install("org.example.alpha", "Alpha", 0, true);
        ApplicationLabels labels = new ApplicationLabels(app);
        labels.addLabel("Fun");
        int fun = labels.getLabel("Fun").getId();
        // org.example.gone is never installed, so the label holds three packages but only two
        // should appear in the grid.
        for (String pkg : new String[] { "org.example.alpha", "org.example.beta", "org.example.gone" })
            labels.addLabelToPackage(fun, pkg);

        ActivityController<AppLabelMenuActivity> controller = open(shortcutOf("Fun"));
        AppLabelMenuActivity menu = controller.get();
        assertEquals("Fun", ((TextView) menu.findViewById(R.id.title_text)).getText().toString());
        GridView grid = (GridView) menu.findViewById(R.id.content);
        assertEquals(2, grid.getAdapter().getCount()); // the uninstalled one is left out
        View first = grid.getAdapter().getView(0, null, grid);
        TextView name = (TextView) first.findViewById(R.id.text);
        // The cell's name is filled in after getView returns, so the test idles until the first
        // cell reads Alpha.
        idleUntil(() -> "Alpha".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, name.getVisibility());
        first.findViewById(R.id.image).performClick();
        assertEquals(new ComponentName("org.example.alpha", "org.example.alpha.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());

        // settings: the configure icon opens them; "show labels" off hides the names on return
        View configure = ((ViewGroup) menu.findViewById(R.id.title_text).getParent()).getChildAt(1);
        configure.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsAppLabelMenuActivity.class.getName(), settings.getComponent().getClassName());
        SettingsAppLabelMenuActivity screen = Robolectric.buildActivity(SettingsAppLabelMenuActivity.class, settings).setup().get();
        ListView prefs = screen.getListView();
        // Clicking the first preference switches "applabelmenuShowLabels" from its default of true
        // to false, which the next line checks.
        prefs.performItemClick(prefs.getAdapter().getView(0, null, prefs), 0, 0);
        assertFalse(PreferencesUtil.getBoolean(app, "applabelmenuShowLabels", true));
        // The popup's grid is only redrawn with the new setting after pausing and resuming, so
        // freshly built cells then hide their name.
        controller.pause().resume();
        View again = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.GONE, again.findViewById(R.id.text).getVisibility());
    }

    /** A label with no installed app says so; a deleted label is told and the popup closes. */
    @Test
    public void emptyOrMissingLabelIsTold() {
        ApplicationLabels labels = new ApplicationLabels(app);
        labels.addLabel("Empty");
        // The intent is kept and reused after the label is deleted, as a stale home-screen
        // shortcut would be.
        Intent empty = shortcutOf("Empty");
        AppLabelMenuActivity menu = open(empty).get();
        // The message is the label's name, then " - ", then the no-apps string, e.g. "Empty - "
        // followed by that text; the grid itself is hidden.
        assertEquals("Empty - " + app.getString(R.string.slottype_application_label_no_apps),
                ((TextView) menu.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, menu.findViewById(R.id.content).getVisibility());

        labels.deleteLabel(labels.getLabel("Empty").getId());
        // Opening the stale shortcut finishes the popup at once, and the missing-label text is
        // shown as a toast.
        assertTrue(open(empty).get().isFinishing());
        assertEquals(app.getString(R.string.application_labels_missing), ShadowToast.getTextOfLatestToast());
    }
}
