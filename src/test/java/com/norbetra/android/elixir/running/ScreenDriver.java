package com.norbetra.android.elixir.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norbetra.android.elixir.MainActivity;
import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.list.item.TextItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives screens as a user does: home tiles, their long-press menus, popup menus and list rows. */
public class ScreenDriver {

    /** Taps the home tile labelled tileRes, or long-presses it and picks menuLabel, and starts the screen it asks for. */
    public static <T extends Activity> ActivityController<T> startFromTile(int tileRes, String menuLabel, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.content);
        String tile = main.getString(tileRes);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (main.getString(((MainActivity.MainItem) grid.getAdapter().getItem(i)).textRes).equals(tile))
                position = i;
        View view = grid.getAdapter().getView(position, null, grid);
        if (menuLabel == null)
            grid.performItemClick(view, position, position);
        else {
            grid.getOnItemLongClickListener().onItemLongClick(grid, view, position, position);
            clickMenu(menuLabel);
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("the tile starts a screen", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Clicks the entry with this label in the popup menu shown last. */
    public static void clickMenu(String label) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a menu is shown", popup);
        ListView list = popup.getContentView().findViewById(R.id.popup_content);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String text = item instanceof TextItem ? String.valueOf(((TextItem) item).text) : "";
            labels.add(text);
            if (text.equals(label)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        fail("no menu entry " + label + " in " + labels);
    }

    /** Types the text into the text dialog shown last and confirms it. */
    public static void enterText(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a text dialog is shown", dialog);
        EditText edit = find((ViewGroup) dialog.getWindow().getDecorView(), EditText.class);
        edit.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <V extends View> V find(ViewGroup group, Class<V> cls) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (cls.isInstance(child))
                return cls.cast(child);
            if (child instanceof ViewGroup && find((ViewGroup) child, cls) != null)
                return find((ViewGroup) child, cls);
        }
        return null;
    }

    /** Runs the main looper until the condition holds (background work goes on meanwhile). */
    public static void idleUntil(String what, long timeoutMillis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(50);
        }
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

    public static String text(View row, int id) {
        return String.valueOf(((android.widget.TextView) row.findViewById(id)).getText());
    }

}
