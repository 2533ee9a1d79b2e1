package com.norbetra.android.elixir.widgets;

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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.ui.list.item.TextItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What a user does on the widget screens, for the tests: answer dialogs, pick from the app's popup menus,
 * run a screen started for a result and hand its answer back.
 */
public class Screens {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the latest text dialog and presses OK. */
    public static void enterText(String text) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static EditText firstEditText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Picks the row with this text in the latest list dialog. */
    public static void pickInDialog(String text) {
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        click(list, positionOf(list.getAdapter(), text));
    }

    /** Picks the entry with this text in the latest popup menu (QuickAction). */
    public static void pickInMenu(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing())
            fail("no menu open for " + text);
        ListView list = popup.getContentView().findViewById(R.id.popup_content);
        click(list, positionOf(list.getAdapter(), text));
    }

    public static void click(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    static Object label(Object item) {
        if (item instanceof WidgetAction)
            return ((WidgetAction) item).getLabel().getText(RuntimeEnvironment.getApplication());
        return item instanceof TextItem ? ((TextItem) item).text : item;
    }

    /** Position of the row showing this text. */
    public static int positionOf(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (!(adapter.getItem(i) instanceof CharSequence || adapter.getItem(i) instanceof TextItem
                    || adapter.getItem(i) instanceof WidgetAction) && shows(adapter.getView(i, null, list), text))
                return i;
        return positionOf(adapter, text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView)
            return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    static int positionOf(ListAdapter adapter, String text) {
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

    /**
     * Starts the screen the activity asked for with startActivityForResult, lets the user act on it, and gives
     * its answer back to the asking activity. Returns the answer.
     */
    public static <T extends Activity> Intent runForResult(Activity caller, Class<T> screen, UserAction<T> user) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        if (started == null)
            fail("nothing started for a result");
        T activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        idle();
        user.on(activity);
        idle();
        ShadowActivity shadow = shadowOf(activity);
        if (!activity.isFinishing())
            fail(screen.getSimpleName() + " did not finish");
        Intent answer = shadow.getResultIntent();
        shadowOf(caller).receiveResult(started.intent, shadow.getResultCode(), answer);
        idle();
        return answer;
    }

    public interface UserAction<T> {
        void on(T activity);
    }
}
