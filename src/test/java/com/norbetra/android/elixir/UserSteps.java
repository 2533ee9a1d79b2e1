package com.norbetra.android.elixir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.ui.list.item.TextItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * What a user does on the screens, for the tests: start a screen from a home tile, pick from popup menus, list
 * dialogs and lists, type into a text dialog, click a button, answer a screen started for a result; and let the
 * main looper and the background work catch up. clickMenu and clickButton only click (a test that needs the
 * screen to follow calls idle or settle); enterText, clickItem, pickInDialog and runForResult idle too.
 */
public final class UserSteps {

    private UserSteps() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work goes on meanwhile). */
    public static void idleUntil(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the condition holds, ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) {
        idleUntil("the condition", 10000, condition);
    }

    /** Lets the AsyncTasks end and their results (and the tasks they start) reach the screen. */
    public static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            FutureTask<Void> drain = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(drain);
            drain.get(20, TimeUnit.SECONDS);
            idle();
        }
    }

    /** Taps the home tile labelled tileRes (or long-presses it and picks the entry labelled menuRes) and starts that screen. */
    public static <T extends Activity> ActivityController<T> startFromTile(int tileRes, int menuRes, Class<T> screen) {
        if (menuRes == 0)
            pressTile(tileRes, false);
        else {
            longPressTile(tileRes);
            clickMenu(RuntimeEnvironment.getApplication().getString(menuRes));
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the tile starts a screen", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Long-presses the home tile labelled tileRes: its menu shows. */
    public static void longPressTile(int tileRes) {
        assertTrue("the tile has a menu", pressTile(tileRes, true));
    }

    private static boolean pressTile(int tileRes, boolean longPress) {
        GridView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.content);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((MainActivity.MainItem) grid.getAdapter().getItem(i)).textRes == tileRes) {
                View tile = grid.getAdapter().getView(i, null, grid);
                return longPress ? grid.getOnItemLongClickListener().onItemLongClick(grid, tile, i, i)
                        : grid.performItemClick(tile, i, i);
            }
        throw new AssertionError("no tile " + RuntimeEnvironment.getApplication().getString(tileRes));
    }

    /** The entries of the popup menu shown last. */
    public static ListView menu() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a menu is shown", popup != null && popup.isShowing());
        return popup.getContentView().findViewById(R.id.popup_content);
    }

    /** The labels of the popup menu shown last ("" for an entry without text). */
    public static List<String> menuLabels() {
        ListView list = menu();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            labels.add(item instanceof TextItem ? String.valueOf(((TextItem) item).text) : "");
        }
        return labels;
    }

    /** Clicks the entry with this label in the popup menu shown last. */
    public static void clickMenu(String label) {
        ListView list = menu();
        int position = menuLabels().indexOf(label);
        assertTrue("no menu entry " + label + " in " + menuLabels(), position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Types the text into the text dialog shown last and confirms it. */
    public static void enterText(String text) {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a text dialog is shown", dialog);
        find(dialog.getWindow().getDecorView(), EditText.class, null).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Clicks the button showing this text (the buttons bound by android:onClick have no id). */
    public static void clickButton(Activity activity, int textRes) {
        Button button = find(activity.getWindow().getDecorView(), Button.class, activity.getString(textRes));
        assertNotNull("no button shows " + activity.getString(textRes), button);
        button.performClick();
    }

    /** The first shown view of this class under view, showing this text unless it is null. */
    private static <V extends TextView> V find(View view, Class<V> cls, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (cls.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString())))
            return cls.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), cls, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The rows the list shows now, each bound by its adapter. */
    public static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        if (adapter != null)
            for (int i = 0; i < adapter.getCount(); i++)
                rows.add(adapter.getView(i, null, list));
        return rows;
    }

    /** The row the list shows at this position, bound by its adapter. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The row of the list whose name (R.id.name) is this one. */
    public static View row(ListView list, String name) {
        for (View row : rows(list))
            if (name.equals(text(row, R.id.name)))
                return row;
        throw new AssertionError("no row " + name);
    }

    public static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    /** Clicks the list's item at this position. */
    public static void clickItem(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Clicks the list's item showing this text. */
    public static void clickItem(ListView list, String text) {
        clickItem(list, positionOf(list, text));
    }

    /** Picks the item with this text in the list dialog shown last. */
    public static void pickInDialog(String text) {
        idle();
        clickItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), text);
    }

    /** Position of the list's item showing this text. */
    public static int positionOf(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (!(adapter.getItem(i) instanceof CharSequence || adapter.getItem(i) instanceof TextItem
                    || adapter.getItem(i) instanceof WidgetAction) && shows(adapter.getView(i, null, list), text))
                return i;
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            String label = String.valueOf(label(adapter.getItem(i)));
            if (text.equals(label))
                return i;
            seen.append(label).append(" | ");
        }
        fail("\"" + text + "\" not in " + seen);
        return -1;
    }

    private static Object label(Object item) {
        if (item instanceof WidgetAction)
            return ((WidgetAction) item).getLabel().getText(RuntimeEnvironment.getApplication());
        return item instanceof TextItem ? ((TextItem) item).text : item;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView)
            return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /**
     * Starts the screen the activity asked for with startActivityForResult, lets the user act on it, and gives
     * its answer back to the asking activity. Returns the answer.
     */
    public static <T extends Activity> Intent runForResult(Activity caller, Class<T> screen, Consumer<T> user) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        T activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        idle();
        user.accept(activity);
        idle();
        assertTrue(screen.getSimpleName() + " did not finish", activity.isFinishing());
        Intent answer = shadowOf(activity).getResultIntent();
        shadowOf(caller).receiveResult(started.intent, shadowOf(activity).getResultCode(), answer);
        idle();
        return answer;
    }

    /** The row with this name on the first tab of the property dialog shown last. */
    public static PropertyItem dialogRow(String name) {
        PropertyDialog dialog = (PropertyDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ViewGroup content = dialog.findViewById(R.id.content);
        for (PropertyItem row : ((PropertyDialog.PropertyView) content.getChildAt(0)).getItems())
            if (name.contentEquals(row.getName()))
                return row;
        throw new AssertionError("no row " + name);
    }

    /** Installs an app that opens web pages and market links, as a device has. */
    public static void installBrowserAndMarket() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Open");
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        filter.addDataScheme("market");
        pm.addIntentFilterForActivity(browser, filter);
    }
}
