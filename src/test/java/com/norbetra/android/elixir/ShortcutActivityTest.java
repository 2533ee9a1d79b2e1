/*
 * Prepares a shortcut widget, a profile and an application label, opens ShortcutActivity with
 * CREATE_SHORTCUT, and checks that its list shows them next to the fixed screens. It then picks
 * the device-info entry and checks the result a launcher would receive: the name, the target
 * intent and the icon resource. A second start with another action must finish canceled with no
 * result.
 */
package com.norbetra.android.elixir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.norbetra.android.elixir.applications.ApplicationLabels;
import com.norbetra.android.elixir.information.InfoDeviceActivity;
import com.norbetra.android.elixir.profiles.Profiles;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.TextItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** the launcher's CREATE_SHORTCUT lists everything; a pick returns the shortcut; other actions finish. */
    @Test
    public void createShortcutListsEntriesAndReturnsThePick() throws Exception {
        // Everything the list draws on is prepared before the activity is built.
        WidgetId id = new WidgetId(WidgetType.SHORTCUT, WidgetType.SHORTCUT.generateId(app));
        WidgetData widget = new WidgetData(id, WidgetSize.values()[0]);
        widget.settings.name = "My shortcut widget";
        widget.settings.save(widget.getWidgetFile(app));
        WidgetCache.clearWidgets(WidgetType.SHORTCUT);
        // The profile "Night" and the label "Games" must each appear as an entry of its own.
        new Profiles(app).addProfile("Night");
        new ApplicationLabels(app).addLabel("Games");

        ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.content);
        // The items are reduced to strings: a TextItem gives its text, a CategoryItem gives "#",
        // and any other item is skipped.
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TextItem)
                texts.add(((TextItem) item).text.toString());
            else if (item instanceof CategoryItem)
                texts.add("#");
        }
        // The index of the device-info entry is kept for the click further down.
        int info = texts.indexOf(app.getString(R.string.info_device_title));
        // The expected widget name is the one WidgetData(app, id).getName() reports, not the
        // string set above.
        for (String expected : new String[] { new WidgetData(app, id).getName(),
                app.getString(R.string.profile_selector_title), "Night", "Games", app.getString(R.string.top_title),
                app.getString(R.string.slottype_bookmarks) })
            assertTrue(expected + " in " + texts, texts.contains(expected));
        // the screen toggle needs the admin add-on, not installed here
        assertFalse(texts.contains(app.getString(Toggles.getScreenToggle(app).getNameRes())));

        // The click finishes the activity with RESULT_OK and an intent holding the shortcut's
        // name, its target intent and its icon resource.
        list.performItemClick(list.getAdapter().getView(info, null, list), info, info);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(app.getString(R.string.info_device_title), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(InfoDeviceActivity.class.getName(), shortcut.getComponent().getClassName());
        // The icon is given as a resource name, which is compared with the full resource name of
        // the app's R.drawable.icon.
        Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app.getResources().getResourceName(R.drawable.icon), icon.resourceName);

        // ACTION_MAIN is not CREATE_SHORTCUT, so the activity finishes at once with
        // RESULT_CANCELED and no result intent.
        Activity other = Robolectric.buildActivity(ShortcutActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertNull(shadowOf(other).getResultIntent());
    }
}
