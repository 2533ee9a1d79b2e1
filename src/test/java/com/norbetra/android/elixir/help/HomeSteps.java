package com.norbetra.android.elixir.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norbetra.android.elixir.MainActivity;
import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.list.item.TextItem;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Steps of a user on the home grid (tap or long-press a tile), and a browser/market app for the links. */
public class HomeSteps {

    /** Taps the tile labelled tileRes (or long-presses it and picks the entry labelled menuRes) and starts that screen. */
    public static <T extends Activity> T startFromTile(int tileRes, int menuRes, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.content);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((MainActivity.MainItem) grid.getAdapter().getItem(i)).textRes == tileRes)
                position = i;
        View tile = grid.getAdapter().getView(position, null, grid);
        if (menuRes == 0)
            grid.performItemClick(tile, position, position);
        else {
            grid.getOnItemLongClickListener().onItemLongClick(grid, tile, position, position);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView list = (ListView) popup.getContentView().findViewById(R.id.popup_content);
            ArrayList<String> labels = new ArrayList<String>();
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                labels.add(String.valueOf(((TextItem) list.getAdapter().getItem(i)).text));
            int entry = labels.indexOf(main.getString(menuRes));
            if (entry < 0)
                fail("no entry " + main.getString(menuRes) + " in " + labels);
            list.performItemClick(list.getAdapter().getView(entry, null, list), entry, entry);
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the button showing this text (the buttons bound by android:onClick have no id). */
    public static void click(Activity activity, int textRes) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textRes), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (view instanceof Button && ((Button) view).getText().toString().equals(activity.getString(textRes))) {
                view.performClick();
                return;
            }
        fail("no button shows " + activity.getString(textRes));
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
