/*
 * Drives the shortcut widget editor the way a user does. Each test creates a widget through the
 * add dialog, sets slot types and parameters on the screens the editor opens for a result, and
 * uses the go menu, the slot long-press menu and the style controls. The widget is saved to a
 * numbered props file in the app's "widgets_shortcut" directory. Checks read the live editor state
 * by reflection through `editedSettings`, or read the saved file back with `WidgetSettings` or
 * `Properties`. The setup clears `WidgetCache` and runs AsyncTasks in place, so each test starts
 * with no cached widgets and sees its saves at once.
 */
package com.norbetra.android.elixir.shortcuts;

import static com.norbetra.android.elixir.UserSteps.clickItem;
import static com.norbetra.android.elixir.UserSteps.clickMenu;
import static com.norbetra.android.elixir.UserSteps.enterText;
import static com.norbetra.android.elixir.UserSteps.idle;
import static com.norbetra.android.elixir.UserSteps.pickInDialog;
import static com.norbetra.android.elixir.UserSteps.runForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.ShortcutActivity;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.sensors.SensorsActivity;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.widgets.SlotTypeActivity;
import com.norbetra.android.elixir.widgets.action.PickActionActivity;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotTypes;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.BooleanActivity;
import com.norbetra.android.elixir.widgets.params.ColorActivity;
import com.norbetra.android.elixir.widgets.params.ListActivity;
import com.norbetra.android.elixir.widgets.params.NumberActivity;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.ShortcutValue;
import com.norbetra.android.elixir.widgets.params.StringActivity;
import com.norbetra.android.elixir.widgets.types.AbstractToggleType;
import com.norbetra.android.elixir.widgets.types.AppLauncherType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The shortcut widget editor, used from the Shortcuts tile: a new widget, its slots and their parameters,
 * the menus, and the widget file.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsActivityTest {

    /**
     * The application context, used for strings, directories and the package manager.
     */
    Context app = RuntimeEnvironment.getApplication();

    /**
     * Clears cached widgets so earlier tests cannot leak widget numbers or settings into this one.
     */
    @Before
    public void tasksRunAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WidgetCache.clearAll();
    }

    /** The Shortcuts tile, then "Add new widget" with its name and size. */
    ShortcutsActivity newWidget(String name, String size) {
        // Opens the editor with the intent of the app's Shortcuts action.
        ShortcutsActivity shortcuts = Robolectric.buildActivity(ShortcutsActivity.class, MyActions.getShortcuts(app).getIntent()).setup().get();
        idle();
        // Starts the add flow; the name and size dialogs that follow are answered in that order.
        shortcuts.addNew(null);
        enterText(name);
        pickInDialog(size);
        return shortcuts;
    }

    @Test
    public void newWidgetWithASlotIsSavedToItsFileAndReadBack() {
        // The test expects a 3 x 1 widget to hold five slots.
        ShortcutsActivity shortcuts = newWidget("Desk", "3 x 1");

        // the brightness toggle asks for its levels at once
        chooseType(shortcuts, R.id.slot_1_1, "BRIGHTNESS_TOGGLE", types -> runForResult(types, StringActivity.class, levels -> {
            ((EditText) levels.findViewById(R.id.value)).setText("10 90");
            levels.ok(null);
        }));
        // Saving writes the widget file; the first widget gets number 1.
        shortcuts.findViewById(R.id.button_save).performClick();
        idle();

        File file = new File(app.getDir("widgets_shortcut", Context.MODE_PRIVATE), "1.props");
        assertTrue(file.exists());
        WidgetSettings saved = new WidgetSettings(app, file);
        assertEquals("Desk", saved.name);
        // Slot 0 holds the brightness toggle, and the other slots stay EMPTY.
        assertEquals(5, saved.slots.length);
        SlotData slot = saved.slots[0];
        assertEquals("BRIGHTNESS_TOGGLE", slot.getType().id);
        assertEquals("10 90", slot.getParameterValues().getStringParameter("levels", null));
        assertEquals("EMPTY", saved.slots[1].getType().id);
        // the screen now edits the saved widget
        assertEquals("Desk", ((EditText) shortcuts.findViewById(R.id.widget_name)).getText().toString());
    }

    @Test
    public void slotParametersAreSetOnTheirScreens() throws Exception {
        PreferencesUtil.putBoolean(app, "_hide_ads", true); // acts as a donator: label colours are for donators
        ShortcutsActivity shortcuts = newWidget("Params", "3 x 1");

        // list (mandatory, asked at once), number, action, colour
        chooseType(shortcuts, R.id.slot_1_1, "BATTERY_TEMPERATURE", types -> runForResult(types, ListActivity.class,
                units -> clickItem(units.findViewById(R.id.content), 1)));
        // Max characters is set to 3 and then incremented once, so 4 is stored.
        setParameter(shortcuts, R.id.slot_1_1, R.string.param_max_characters);
        runForResult(shortcuts, NumberActivity.class, number -> {
            ((EditText) number.findViewById(R.id.timepicker_input)).setText("3");
            number.findViewById(R.id.increment).performClick();
            number.ok(null);
        });
        // The onclick parameter opens the action picker, and choosing "update widget" stores an
        // `UpdateWidgetAction`.
        setParameter(shortcuts, R.id.slot_1_1, R.string.param_onclick);
        runForResult(shortcuts, PickActionActivity.class, actions -> clickItem(actions.findViewById(R.id.content),
                app.getString(R.string.action_update_widget)));
        // Touching the top right of the colour square gives full red, stored opaque as 0xffff0000.
        setParameter(shortcuts, R.id.slot_1_1, R.string.param_label_color);
        runForResult(shortcuts, ColorActivity.class, colour -> {
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            View square = picker.findViewById(R.id.ambilwarna_viewKotak);
            square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, square.getWidth(), 0, 0));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        // boolean (mandatory)
        chooseType(shortcuts, R.id.slot_2_1, "MUTE_TOGGLE", types -> runForResult(types, BooleanActivity.class, vibration -> {
            ((CheckBox) vibration.findViewById(R.id.value)).setChecked(true);
            // The mute toggle asks for its vibration flag when it is chosen; checked means true.
            vibration.ok(null);
        }));
        // string and image on an empty slot
        setParameter(shortcuts, R.id.slot_3_1, R.string.param_label);
        // Slot 3 stays EMPTY but still takes a label and an image.
        runForResult(shortcuts, StringActivity.class, label -> {
            ((EditText) label.findViewById(R.id.value)).setText("Hi");
            label.ok(null);
        });
        // A 200 × 200 image, larger than the 144 × 144 limit named in the toast.
        File large = image(200);
        Uri small = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.drawable.memory);
        setParameter(shortcuts, R.id.slot_3_1, R.string.param_image);
        // Choosing an image opens a system chooser for a result.
        Intent chooser = shadowOf(shortcuts).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The oversized image is refused with a toast, and the chooser opens again.
        shadowOf(shortcuts).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(large)));
        idle();
        // too large for an icon: told so, and the chooser is opened again
        assertEquals(app.getString(R.string.param_image_too_large, 144, 144, 200, 200), ShadowToast.getTextOfLatestToast());
        Intent again = shadowOf(shortcuts).getNextStartedActivityForResult().intent;
        // The small drawable resource is accepted and stored as the image Uri.
        shadowOf(shortcuts).receiveResult(again, Activity.RESULT_OK, new Intent().setData(small));
        idle();

        shortcuts.findViewById(R.id.button_save).performClick();
        idle();
        // Reads the saved file back, so the checks cover both writing and parsing.
        WidgetSettings saved = new WidgetSettings(app, new File(app.getDir("widgets_shortcut", Context.MODE_PRIVATE), "1.props"));
        ParameterValues temperature = saved.slots[0].getParameterValues();
        // Entry 1 of the unit list is stored as the Fahrenheit constant.
        assertEquals(StringUtil.TEMPERATURE_FAHRENHEIT, temperature.getStringParameter("unit", null));
        assertEquals(Integer.valueOf(4), temperature.getIntParameter("max_characters", null));
        assertTrue(temperature.getParameter("onclick") instanceof UpdateWidgetAction);
        assertEquals(Integer.valueOf(0xffff0000), temperature.getIntParameter("labelcolor", null));
        // The slot ids slot_C_R count columns first, so slot_2_1 is index 1 and slot_3_1 is index
        // 2.
        assertTrue(saved.slots[1].getParameterValues().getBooleanParameter("vibration", false));
        ParameterValues empty = saved.slots[2].getParameterValues();
        assertEquals("Hi", empty.getStringParameter("label", null));
        assertEquals(small, empty.getParameter("image"));
    }

    @Test
    public void goMenuFillsClearsAndSortsSlots() throws Exception {
        // Two launcher apps whose labels sort opposite to the order they are placed in below.
        installApp("org.example.zed", "Zed");
        installApp("org.example.alpha", "Alpha");
        ShortcutsActivity shortcuts = newWidget("Apps", "2 x 1");

        // A 2 x 1 widget has three slots, each filled with a different toggle type.
        goMenu(shortcuts, R.string.widgeteditor_fill_with_toggles);
        List<String> toggles = types(shortcuts);
        for (SlotData slot : editedSettings(shortcuts).slots)
            assertTrue(toggles.toString(), slot.getType() instanceof AbstractToggleType);
        assertEquals(3, new HashSet<>(toggles).size());

        // Clearing sets every slot to EMPTY.
        goMenu(shortcuts, R.string.widgeteditor_clear_slots);
        assertEquals(Arrays.asList("EMPTY", "EMPTY", "EMPTY"), types(shortcuts));

        goMenu(shortcuts, R.string.widgeteditor_fill_with_defaults);
        // each type once, in the order of the type list, only available types that need no parameter
        // (battery current is not available here, battery temperature needs its unit)
        assertEquals(Arrays.asList("BATTERY", "BATTERY_TIME", "INTERNAL_STORAGE"), types(shortcuts));

        // App launchers go into slots 0 and 2, so the slot in between holds a non-app type.
        chooseType(shortcuts, R.id.slot_1_1, "APP_LAUNCHER", types -> runForResult(types, PickActionActivity.class,
                apps -> clickItem(apps.findViewById(R.id.content), "Zed")));
        chooseType(shortcuts, R.id.slot_3_1, "APP_LAUNCHER", types -> runForResult(types, PickActionActivity.class,
                apps -> clickItem(apps.findViewById(R.id.content), "Alpha")));
        assertEquals("Zed", AppLauncherType.getLabel(app, editedSettings(shortcuts).slots[0]));
        // Sorting reorders only the app-launcher slots by label: Zed, BATTERY_TIME, Alpha becomes
        // Alpha, BATTERY_TIME, Zed, and the middle slot stays in place.
        goMenu(shortcuts, R.string.widgeteditor_sort_apps_by_label);
        assertEquals("Alpha", AppLauncherType.getLabel(app, editedSettings(shortcuts).slots[0]));
        assertEquals("BATTERY_TIME", editedSettings(shortcuts).slots[1].getType().id);
        assertEquals("Zed", AppLauncherType.getLabel(app, editedSettings(shortcuts).slots[2]));
    }

    @Test
    public void slotMenuSwapsAndHidesAndTheStyleIsSaved() throws Exception {
        // A 2 x 2 widget has nine slots, so the defaults fill nine different types.
        ShortcutsActivity shortcuts = newWidget("Grid", "2 x 2");
        goMenu(shortcuts, R.string.widgeteditor_fill_with_defaults);
        // 3x3 slots, row by row
        List<String> before = types(shortcuts);
        assertEquals(9, new HashSet<>(before).size());

        // Swap slot waits for a second tap: slot_1_1 and slot_2_1 are indexes 0 and 1.
        longPressMenu(shortcuts, R.id.slot_1_1, R.string.widgeteditor_swap_slot);
        shortcuts.findViewById(R.id.slot_2_1).performClick();
        idle();
        // Swap row exchanges row 2 (indexes 3 to 5) with row 3 (indexes 6 to 8).
        longPressMenu(shortcuts, R.id.slot_1_2, R.string.widgeteditor_swap_row);
        shortcuts.findViewById(R.id.slot_1_3).performClick();
        idle();
        // After both swaps the order is b1, b0, b2, b6, b7, b8, b3, b4, b5.
        assertEquals(Arrays.asList(before.get(1), before.get(0), before.get(2), before.get(6), before.get(7), before.get(8),
                before.get(3), before.get(4), before.get(5)), types(shortcuts));
        // swap mode: two taps swap two slots
        shortcuts.findViewById(R.id.icon_view).performClick();
        // In swap mode, plain taps swap slots without the long-press menu.
        clickMenu(app.getString(R.string.widgeteditor_mode_swap));
        idle();
        // Swaps slot_3_3 (index 8) with slot_3_1 (index 2), so b5 moves to index 2 and b2 to index
        // 8.
        shortcuts.findViewById(R.id.slot_3_3).performClick();
        shortcuts.findViewById(R.id.slot_3_1).performClick();
        idle();
        assertEquals(before.get(5), types(shortcuts).get(2));
        assertEquals(before.get(2), types(shortcuts).get(8));

        // Hiding column 3 covers indexes 2, 5 and 8, hiding row 3 covers 6 to 8, and hiding
        // slot_1_1 covers index 0. Only b0, b6 and b7 remain, at indexes 1, 3 and 4.
        longPressMenu(shortcuts, R.id.slot_3_2, R.string.widgeteditor_hide_column);
        longPressMenu(shortcuts, R.id.slot_1_3, R.string.widgeteditor_hide_row);
        longPressMenu(shortcuts, R.id.slot_1_1, R.string.widgeteditor_hide_slot);
        assertEquals(Arrays.asList("HIDE", before.get(0), "HIDE", before.get(6), before.get(7), "HIDE", "HIDE", "HIDE", "HIDE"),
                types(shortcuts));

        ((Spinner) shortcuts.findViewById(R.id.labels_position)).setSelection(0);
        ((SeekBar) shortcuts.findViewById(R.id.labels_size)).setProgress(8);
        ((SeekBar) shortcuts.findViewById(R.id.icons_size)).setProgress(5);
        ((SeekBar) shortcuts.findViewById(R.id.background_transparency)).setProgress(10);
        ((CheckBox) shortcuts.findViewById(R.id.widget_close_container)).setChecked(false);
        // Lets the style controls' listeners update the settings before saving.
        idle();
        shortcuts.findViewById(R.id.button_save).performClick();
        idle();

        // Reads the raw props file, so the stored keys and text values are checked as written.
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(new File(app.getDir("widgets_shortcut", Context.MODE_PRIVATE), "1.props"))) {
            props.load(in);
        }
        assertEquals("top", props.getProperty("labelPos"));
        assertEquals("1.5", props.getProperty("labelSize"));
        assertEquals("0", props.getProperty("spacing"));
        assertEquals("128", props.getProperty("transparency"));
        assertEquals("false", props.getProperty("closeContainer"));
        // "rows" holds the widget size, 2 for 2 x 2, not the three rows of slots.
        assertEquals("2", props.getProperty("rows"));
        // "slot_8" is the last of the nine slots, which is hidden.
        assertTrue(props.getProperty("slot_8").contains("HIDE"));
    }

    @Test
    public void widgetIsBackedUpRestoredAndDeleted() throws Exception {
        // Backups are written to external storage, which must report itself mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShortcutsActivity shortcuts = newWidget("My Desk!", "2 x 1");
        goMenu(shortcuts, R.string.widgeteditor_fill_with_defaults);
        shortcuts.findViewById(R.id.button_save).performClick();
        idle();
        goMenu(shortcuts, R.string.widgeteditor_backup);
        // The backup name joins the size with the widget name, and spaces and "!" are dropped: "My
        // Desk!" at 2 x 1 becomes "2x1_My_Desk".
        File backup = new File(Environment.getExternalStorageDirectory(), PackageUtil.PACKAGE_ELIXIR + "/KEEP/widget-backup/2x1_My_Desk");
        assertTrue(backup.exists());

        // a second widget of the same size takes the backup's slots and style
        goMenu(shortcuts, R.string.widgeteditor_add_new);
        enterText("Other");
        pickInDialog("2 x 1");
        // The new widget starts with three EMPTY slots.
        assertEquals(Arrays.asList("EMPTY", "EMPTY", "EMPTY"), types(shortcuts));
        shortcuts.findViewById(R.id.button_restore).performClick();
        pickInDialog("2x1_My_Desk");
        // Restoring copies the backup's slots into the open widget.
        assertEquals(Arrays.asList("BATTERY", "BATTERY_TIME", "INTERNAL_STORAGE"), types(shortcuts));
        shortcuts.findViewById(R.id.button_save).performClick();
        idle();
        File widgets = app.getDir("widgets_shortcut", Context.MODE_PRIVATE);
        // The second widget is saved as 2.props and reads back the backup's name, "My Desk!", not
        // "Other".
        assertEquals("My Desk!", new WidgetSettings(app, new File(widgets, "2.props")).name);

        goMenu(shortcuts, R.string.widgeteditor_delete_backup);
        pickInDialog("2x1_My_Desk");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting a backup takes a pick and then a confirmation.
        idle();
        assertFalse(backup.exists());

        goMenu(shortcuts, R.string.widgeteditor_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting the widget removes only its own file; the first widget's file stays.
        assertFalse(new File(widgets, "2.props").exists());
        assertTrue(new File(widgets, "1.props").exists());
    }

    @Test
    public void shortcutSlotTakesAHomeShortcutAndContactSlotNeedsTheAddOn() {
        // The SHORTCUT type asks the system's activity picker for a create-shortcut screen.
        ShortcutsActivity shortcuts = newWidget("Links", "2 x 1");

        chooseType(shortcuts, R.id.slot_1_1, "SHORTCUT", types -> {
            Intent pick = shadowOf(types).peekNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.getAction());
            // the system's activity picker answers with the chosen create-shortcut screen: here the app's own
            shadowOf(types).receiveResult(pick, Activity.RESULT_OK, new Intent(Intent.ACTION_CREATE_SHORTCUT)
                    .setComponent(new ComponentName(app, ShortcutActivity.class)));
            idle();
            // The chosen create-shortcut screen is the app's own, and picking its Sensors entry
            // returns the shortcut.
            runForResult(types, ShortcutActivity.class, create -> {
                ListView list = create.findViewById(R.id.content);
                clickItem(list, app.getString(R.string.sensors_title));
            });
            shadowOf(types).getNextStartedActivityForResult(); // the picker's request, answered above
        });
        // The shortcut is stored as the slot's onclick value, with its name and target activity.
        ShortcutValue shortcut = editedSettings(shortcuts).slots[0].getParameterValues().getParameter("onclick");
        assertEquals("Sensors", shortcut.getName());
        assertEquals(SensorsActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());

        shortcuts.findViewById(R.id.slot_2_1).performClick();
        Intent chooseType = shadowOf(shortcuts).getNextStartedActivityForResult().intent;
        // The type screen is built by hand, not through `runForResult`, because it should stay
        // open.
        SlotTypeActivity types = Robolectric.buildActivity(SlotTypeActivity.class, chooseType).setup().get();
        ((ListView) types.findViewById(R.id.content)).performItemClick(null, SlotTypes.getTypes().indexOf(SlotTypes.getType("CONTACT")), 0);
        idle();
        // the personal add-on is not installed: the user is told so and the type is not taken
        assertEquals(app.getString(R.string.msg_personal_addon_needed),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The type screen stays open and starts nothing when the add-on is missing.
        assertFalse(types.isFinishing());
        assertNull(shadowOf(types).getNextStartedActivityForResult());
    }

    /** Long-presses the slot and picks "Set <parameter>" in its menu. */
    void setParameter(ShortcutsActivity shortcuts, int slotId, int parameterText) {
        // The long-press menu entry's text is built from the parameter's name.
        shortcuts.findViewById(slotId).performLongClick();
        clickMenu(app.getString(R.string.widgeteditor_set_parameter, app.getString(parameterText)));
        idle();
    }

    /**
     * Taps the slot, picks the type at its index in `SlotTypes.getTypes()` and idles. `then` then
     * answers whatever screen the type opens while the type screen is still the caller.
     */
    void chooseType(ShortcutsActivity shortcuts, int slotId, String typeId, Consumer<SlotTypeActivity> then) {
        shortcuts.findViewById(slotId).performClick();
        runForResult(shortcuts, SlotTypeActivity.class, types -> {
            ((ListView) types.findViewById(R.id.content)).performItemClick(null, SlotTypes.getTypes().indexOf(SlotTypes.getType(typeId)), 0);
            idle();
            then.accept(types);
        });
    }

    /**
     * Writes a blank ARGB size × size PNG into the app's files directory and returns the file.
     */
    File image(int size) throws Exception {
        File file = new File(app.getFilesDir(), "image" + size + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Registers a launcher activity under both an activity label and an app label, so app pickers
     * and label lookups show the given name.
     */
    void installApp(String packageName, String label) throws Exception {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ActivityInfo activity = pm.addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo.nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Lists the type ids of the live editor's slots, in slot order.
     */
    List<String> types(ShortcutsActivity shortcuts) {
        List<String> ids = new ArrayList<>();
        for (SlotData slot : editedSettings(shortcuts).slots)
            ids.add(slot.getType().id);
        return ids;
    }

    /**
     * Reads the editor view's private `widgetSettings` field, which is the unsaved state being
     * edited.
     */
    WidgetSettings editedSettings(ShortcutsActivity shortcuts) {
        return ReflectionHelpers.getField(shortcuts.findViewById(R.id.editor), "widgetSettings");
    }

    /**
     * Opens the go menu, picks the item and idles so the change is applied.
     */
    void goMenu(ShortcutsActivity shortcuts, int item) {
        shortcuts.findViewById(R.id.icon_go).performClick();
        clickMenu(app.getString(item));
        idle();
    }

    /**
     * Long-presses the slot, picks the menu item and idles.
     */
    void longPressMenu(ShortcutsActivity shortcuts, int slotId, int item) {
        shortcuts.findViewById(slotId).performLongClick();
        clickMenu(app.getString(item));
        idle();
    }
}
