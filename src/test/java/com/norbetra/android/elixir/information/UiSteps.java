package com.norbetra.android.elixir.information;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.norbetra.android.elixir.MainActivity;
import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.item.TextItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

/** What a user does on the screens, for the tests: tiles, QuickAction menus, property dialogs. */
public final class UiSteps {

    private UiSteps() {
    }

    /** Taps the home grid's tile at this position and returns the intent it started. */
    public static Intent tapTile(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.content);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Long-presses the home grid's tile at this position, then picks the QuickAction row with this label. */
    public static Intent longPressTile(int position, String label) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.content);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        clickMenuItem(label);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row with this label in the QuickAction shown last. */
    public static void clickMenuItem(String label) {
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_content);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Item item = (Item) list.getAdapter().getItem(i);
            if (item instanceof TextItem && label.contentEquals(((TextItem) item).text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** The rows of the first tab of a PropertyDialog. */
    public static List<PropertyItem> dialogRows(Dialog dialog) {
        assertNotNull(dialog);
        ViewGroup content = ((PropertyDialog) dialog).findViewById(R.id.content);
        return ((PropertyDialog.PropertyView) content.getChildAt(0)).getItems();
    }

    public static PropertyItem row(List<PropertyItem> rows, String name) {
        for (PropertyItem row : rows)
            if (name.contentEquals(row.getName()))
                return row;
        throw new AssertionError("no row " + name);
    }

    /** The host's settings app, with a screen for each of these actions. */
    public static void hostSettingsApp(String... actions) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String action : actions) {
            ComponentName screen = new ComponentName("com.android.settings", action);
            pm.addActivityIfNotPresent(screen);
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(screen, filter);
        }
    }
}
