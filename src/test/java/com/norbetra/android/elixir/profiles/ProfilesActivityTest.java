/*
 * End-to-end checks for profiles: building one through the editor screens, reading back what is
 * written to disk, and activating it from four places. Those are the editor, the tile's long-press
 * menu, the selector activity and a broadcast. Each test starts with auto-rotate and haptic
 * feedback set to 0 in system settings, so reading 1 from both proves an activation. Picking an
 * action is simulated by answering the editor's PickActionActivity request with a ToggleAction
 * from toggleAction. A parameter change is simulated by answering the ListActivity request with a
 * ListItem.
 */
package com.norbetra.android.elixir.profiles;

import static com.norbetra.android.elixir.UserSteps.clickButton;
import static com.norbetra.android.elixir.UserSteps.clickMenu;
import static com.norbetra.android.elixir.UserSteps.enterText;
import static com.norbetra.android.elixir.UserSteps.idle;
import static com.norbetra.android.elixir.UserSteps.longPressTile;
import static com.norbetra.android.elixir.UserSteps.row;
import static com.norbetra.android.elixir.UserSteps.settle;
import static com.norbetra.android.elixir.UserSteps.startFromTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.AutoRotateToggle7;
import com.norbetra.android.elixir.version.toggle.v7.AutoSyncToggle7;
import com.norbetra.android.elixir.version.toggle.v7.HapticFeedbackToggle7;
import com.norbetra.android.elixir.widgets.action.PickActionActivity;
import com.norbetra.android.elixir.widgets.action.ToggleAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.params.ListActivity;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ProfilesActivityTest {

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Reset in setUp so each test begins from the off values; the activation checks only mean
        // something against 0.
        resetSettings();
    }

    @Test
    public void profilesAreEditedSavedAndActivated() throws Exception {
        ProfilesActivity activity = startFromTile(R.string.main_profiles, 0, ProfilesActivity.class).get();
        settle();

        clickButton(activity, R.string.button_add_new);
        enterText("Work");
        // A second profile is added only so that it can be deleted again, leaving one.
        clickButton(activity, R.string.button_add_new);
        enterText("Spare");
        // The profile menu acts on the profile currently shown. After the delete, the remaining
        // profile is renamed, so exactly one profile, named Office, is expected later.
        activity.findViewById(R.id.icon_go).performClick();
        clickMenu(activity.getString(R.string.profiles_delete));
        // Deleting asks for confirmation; the positive button confirms it, and idle lets the
        // resulting work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        activity.findViewById(R.id.icon_go).performClick();
        clickMenu(activity.getString(R.string.profiles_rename_profile));
        enterText("Office");

        // Three actions are added with states 0, 1 and 1. The auto-sync one is then removed
        // through its row's menu, leaving two.
        pickAction(activity, AutoRotateToggle7.ID, "0");
        pickAction(activity, HapticFeedbackToggle7.ID, "1");
        pickAction(activity, AutoSyncToggle7.ID, "1");
        row(activity.findViewById(R.id.content), app.getString(R.string.toggle_autosync)).performClick();
        clickMenu(activity.getString(R.string.profiles_delete_action));
        // The auto-rotate action's state goes from off to on through its parameter screen.
        row(activity.findViewById(R.id.content), app.getString(R.string.toggle_autorotate)).performClick();
        clickMenu(activity.getString(R.string.widgeteditor_set_parameter, app.getString(R.string.param_state)));
        // The editor starts ListActivity for a result, and the test answers that request directly
        // instead of running the screen.
        Intent listIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ListActivity.class.getName(), listIntent.getComponent().getClassName());
        shadowOf(activity).receiveResult(listIntent, Activity.RESULT_OK,
                new Intent().putExtra(ListActivity.EXTRA_RESULT, new ListItem("1", "On")));

        // The props file is read straight from internal storage. Three keys are expected in total,
        // and the profile's name sits under index 0.
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(new File(IOUtil.getInternalDirectory(app, "profiles"), "profiles.props"))) {
            saved.load(in);
        }
        assertEquals(3, saved.size());
        assertEquals("Office", saved.getProperty("0.name"));
        // Fresh Profiles instances are built from the app context rather than taken from the
        // activity.
        Profile office = new Profiles(app).getProfile("Office");
        assertEquals(1, new Profiles(app).getProfiles().size());
        assertEquals(2, office.getActions().size());
        // Both remaining actions must carry state 1, which for auto-rotate proves that the
        // parameter edit replaced its original 0.
        for (WidgetAction action : office.getActions())
            assertEquals("1", action.getParameterValues().getParameter("state"));

        clickButton(activity, R.string.button_activate);
        // settle lets the activation work finish before the toast and the settings are read.
        settle();

        assertEquals(app.getString(R.string.profiles_activated), ShadowToast.getTextOfLatestToast());
        // Haptic feedback was picked with state 1 directly, while auto-rotate reached 1 through
        // the parameter edit.
        assertEquals("1", Settings.System.getString(resolver, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, -1));
    }

    @Test
    public void tileSelectorAndReceiverActivateTheProfile() throws Exception {
        Profiles profiles = new Profiles(app);
        // addProfile returns the id that addAction needs, so the profile is built here without any
        // UI.
        int id = profiles.addProfile("Night");
        profiles.addAction(id, toggleAction(AutoRotateToggle7.ID, "1"));
        profiles.addAction(id, toggleAction(HapticFeedbackToggle7.ID, "1"));

        longPressTile(R.string.main_profiles);
        // The long-press menu lists profiles by name, and choosing Night activates it.
        clickMenu("Night");
        assertActivated();

        // The settings go back to 0 before each route, so each assertActivated checks only that
        // route's effect.
        resetSettings();
        ProfileSelectorActivity selector = Robolectric.buildActivity(ProfileSelectorActivity.class,
                MyActions.getProfileSelector(app, null).getIntent()).setup().get();
        ListView list = selector.findViewById(R.id.content);
        // performItemClick needs a view, so the adapter builds row 0, which is the only profile.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertActivated();
        assertTrue(selector.isFinishing());

        resetSettings();
        // An explicit intent addressed to the receiver class, with the profile named in the extra.
        app.sendBroadcast(new Intent().setClassName(app, ProfileBroadcastReceiver.class.getName())
                .putExtra(ProfileBroadcastReceiver.EXTRA_PROFILE_NAME, "Night"));
        assertActivated();
    }

    private void assertActivated() throws Exception {
        // Clearing toasts first stops a toast from an earlier activation from satisfying the
        // check.
        ShadowToast.reset();
        settle();
        assertEquals(app.getString(R.string.profiles_activated), ShadowToast.getTextOfLatestToast());
        assertEquals("1", Settings.System.getString(resolver, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, -1));
    }

    private void resetSettings() {
        Settings.System.putString(resolver, Settings.System.ACCELEROMETER_ROTATION, "0");
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
    }

    /** A toggle action with its state set, as PickActionActivity hands it back. */
    private ToggleAction toggleAction(String toggleId, String state) {
        // Parameter 0 is set as the state list. It is copied into the action's parameter values,
        // where the save check reads it back under the key state.
        ToggleAction action = new ToggleAction(Toggles.getToggle(app, toggleId, null));
        Parameters parameters = action.getParameters(app);
        ((ListParameter) parameters.getParameter(0)).setValue(state);
        action.getParameterValues().setParameters(parameters);
        return action;
    }

    private void pickAction(ProfilesActivity activity, String toggleId, String state) {
        // The select-action button starts PickActionActivity for a result, which is answered with
        // a prepared action.
        clickButton(activity, R.string.profiles_select_action);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PickActionActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(PickActionActivity.EXTRA_RESULT, toggleAction(toggleId, state)));
    }
}
