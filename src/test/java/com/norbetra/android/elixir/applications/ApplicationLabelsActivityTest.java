/*
 * Drives the app-labels editor end to end under Robolectric, checking both what its list rows show
 * and what it writes to labels.props in the private app-labels directory. The editor is reached
 * two ways. One is the Applications tile's long-press menu, with no app attached. The other is an
 * app's row menu in the applications list, which starts it for a result with that app's package.
 * The helpers read the list through its attached child views, so checks wait with idleUntil until
 * the adapter is set or the expected rows appear.
 */
package com.norbetra.android.elixir.applications;

import static com.norbetra.android.elixir.UserSteps.clickButton;
import static com.norbetra.android.elixir.UserSteps.clickMenu;
import static com.norbetra.android.elixir.UserSteps.enterText;
import static com.norbetra.android.elixir.UserSteps.idleUntil;
import static com.norbetra.android.elixir.UserSteps.longPressTile;
import static com.norbetra.android.elixir.applications.ApplicationsActivityTest.install;
import static com.norbetra.android.elixir.applications.ApplicationsActivityTest.row;
import static com.norbetra.android.elixir.applications.ApplicationsActivityTest.rowAction;
import static com.norbetra.android.elixir.applications.ApplicationsActivityTest.startFromTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationLabelsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and fully sets up the activity for the given intent, then blocks until the list has
     * an adapter, so the row helpers never read a list that has not been filled yet.
     */
    private ApplicationLabelsActivity start(Intent intent) {
        ApplicationLabelsActivity activity = Robolectric.buildActivity(ApplicationLabelsActivity.class, intent).setup().get();
        idleUntil(() -> ((ListView) activity.findViewById(R.id.content)).getAdapter() != null);
        return activity;
    }

    /**
     * Collects the name text of each child view currently attached to the list, in display order;
     * rows that are not laid out are not counted.
     */
    private static List<String> labels(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.content);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    /**
     * Returns the first attached row whose name matches exactly; on a miss the AssertionError
     * lists the names that were seen, so a wrong rename or missing row is easy to read.
     */
    private static View labelRow(Activity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.content);
        for (int i = 0; i < list.getChildCount(); i++)
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString()))
                return list.getChildAt(i);
        throw new AssertionError(name + " not in " + labels(activity));
    }

    /**
     * Parses the file afresh on each call, so a check sees what is on disk at that moment; a
     * missing file makes the FileInputStream throw.
     */
    private Properties labelsFile() throws Exception {
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(new File(app.getDir("app-labels", Context.MODE_PRIVATE), "labels.props"))) {
            props.load(in);
        }
        return props;
    }

    /** labels added, renamed, deleted (tile long-press), ticked for one app (its row menu), saved to the file. */
    @Test
    public void labelsAreAddedRenamedDeletedTickedAndSaved() throws Exception {
        install("org.example.alpha", "Alpha", 0, false);
        longPressTile(R.string.main_applications);
        clickMenu(app.getString(R.string.application_labels_title));
        // The long-press menu starts the editor through the application context, so the intent is
        // taken from the application's shadow and replayed into a new activity.
        ApplicationLabelsActivity editor = start(shadowOf(app).getNextStartedActivity());

        // Each label is added through the add button and the text prompt, and the loop waits for
        // it to be listed before adding the next.
        for (String name : new String[] { "Games", "Work" }) {
            clickButton(editor, R.string.button_add_new);
            enterText(name);
            idleUntil(() -> labels(editor).contains(name));
        }
        // A new label counts zero apps, and its select checkbox stays hidden because this editor
        // was opened without a package to tick labels for.
        assertEquals(app.getString(R.string.application_labels_app_count, 0),
                ((TextView) labelRow(editor, "Games").findViewById(R.id.other)).getText().toString());
        assertEquals(View.GONE, labelRow(editor, "Games").findViewById(R.id.select).getVisibility());

        // Renaming Games to Fun keeps it first, giving Fun then Work; deleting Work then leaves
        // only Fun.
        labelRow(editor, "Games").findViewById(R.id.modify).performClick();
        enterText("Fun");
        idleUntil(() -> labels(editor).equals(Arrays.asList("Fun", "Work")));
        labelRow(editor, "Work").findViewById(R.id.delete).performClick();
        idleUntil(() -> labels(editor).equals(Arrays.asList("Fun")));
        // A size of 1 means only 0.name is stored, with no packages key for a label that has no
        // apps yet.
        Properties saved = labelsFile();
        assertEquals("Fun", saved.getProperty("0.name"));
        assertEquals(1, saved.size());

        // the row menu of an app opens the editor for that app: ticking saves, the row shows the label on return
        ApplicationsActivity applications = startFromTile();
        // Opening the editor from the app row uses startActivityForResult, so the intent is read
        // from the applications activity's shadow rather than the application's.
        rowAction(applications, "Alpha", R.string.applications_edit_labels);
        Intent forAlpha = shadowOf(applications).getNextStartedActivityForResult().intent;
        ApplicationLabelsActivity ticker = start(forAlpha);
        CheckBox fun = (CheckBox) labelRow(ticker, "Fun").findViewById(R.id.select);
        assertFalse(fun.isChecked());
        // Ticking writes the package into 0.packages at once, before the editor is finished.
        fun.performClick();
        assertEquals("org.example.alpha", labelsFile().getProperty("0.packages"));
        // Finishing reports RESULT_OK; handing that result back to the applications list brings
        // Alpha's row to show Fun on its labels line.
        ticker.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(ticker).getResultCode());
        shadowOf(applications).receiveResult(forAlpha, Activity.RESULT_OK, null);
        idleUntil(() -> "Fun".equals(((TextView) row(applications, "Alpha").findViewById(R.id.labels)).getText().toString()));

        // Unticking removes the 0.packages key entirely rather than leaving it empty.
        fun.performClick();
        assertEquals(null, labelsFile().getProperty("0.packages"));
    }
}
