/*
 * Exercises icon packs. The first test builds a 1x1 shortcut widget with a memory slot, creates a
 * pack "Mine" whose one image comes back from a picker result, and activates it. It then checks
 * the pack file, the per-widget-type selection, a widget update service start and the editor's
 * redrawn preview. The second test opens the pack download list from status-bar customization and
 * checks that a failing download shows its error at once and leaves no zip. setUp runs before each
 * test so that async work runs inline and no cached widget images remain from earlier runs.
 */
package com.norbetra.android.elixir.widgets;

import static com.norbetra.android.elixir.UserSteps.clickItem;
import static com.norbetra.android.elixir.UserSteps.clickMenu;
import static com.norbetra.android.elixir.UserSteps.enterText;
import static com.norbetra.android.elixir.UserSteps.idle;
import static com.norbetra.android.elixir.UserSteps.pickInDialog;
import static com.norbetra.android.elixir.UserSteps.runForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconPackUtil;
import com.norbetra.android.elixir.shortcuts.ShortcutsActivity;
import com.norbetra.android.elixir.widgets.data.SlotTypes;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CustomizeIconsActivityTest {

    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runnable::run makes each AsyncTask run synchronously on the calling thread, so its
        // result is already in place when the test goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears cached widget images so the preview check below sees a fresh draw.
        WidgetCache.clearAll();
        // Set for each test so that code checking external storage state sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void iconOfAPackReplacesTheWidgetIconOnceThePackIsActivated() throws Exception {
        File picked = new File(app.getFilesDir(), "memory.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 17x17 PNG; its width is checked on the preview later to prove that the pack's
            // image, not the default icon, is drawn.
            Bitmap.createBitmap(17, 17, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShortcutsActivity shortcuts = Robolectric.buildActivity(ShortcutsActivity.class, MyActions.getShortcuts(app).getIntent()).setup().get();
        shortcuts.addNew(null);
        enterText("Icons");
        // Names the new shortcut widget "Icons" and picks the "1 x 1" size in the dialog.
        pickInDialog("1 x 1");
        shortcuts.findViewById(R.id.slot_1_1).performClick();
        // The slot tap opens the slot type list for a result. The lambda picks the MEMORY type by
        // its index in SlotTypes.getTypes().
        runForResult(shortcuts, SlotTypeActivity.class, types -> {
            ((ListView) types.findViewById(R.id.content)).performItemClick(null, SlotTypes.getTypes().indexOf(SlotTypes.getType("MEMORY")), 0);
            idle();
        });

        shortcuts.findViewById(R.id.icon_go).performClick();
        // Opens icon customization from the menu item titled with customizeicons_title.
        clickMenu(app.getString(R.string.customizeicons_title));
        idle();
        runForResult(shortcuts, CustomizeIconsActivity.class, icons -> {
            icons.addNew(null);
            enterText("Mine");
            ListView list = icons.findViewById(R.id.content);
            // Clicking the "memory.png" entry of the new pack starts a chooser for a result.
            clickItem(list, "memory.png");
            Intent chooser = shadowOf(icons).getNextStartedActivityForResult().intent;
            // The chooser is answered with RESULT_OK and the file URI of the PNG written above.
            shadowOf(icons).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            icons.activate(null);
        });

        // The image is stored in the pack's directory under the entry's name.
        assertTrue(new File(IconPackUtil.getPackDirectory("Mine", false), "memory.png").exists());
        assertEquals("Mine", IconPackUtil.getSelectedPack(app, WidgetType.SHORTCUT));
        // The selection is kept per widget type: the shortcut widget gets "Mine", and the status
        // bar stays at "".
        assertEquals("", IconPackUtil.getSelectedPack(app, WidgetType.STATUSBAR));
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may have been started first, so the queue is drained until a
        // WidgetUpdateService start is found or the queue runs out.
        while (refresh != null && !refresh.getComponent().getClassName().equals(WidgetUpdateService.class.getName()))
            refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("widgets refreshed", refresh);
        // the editor's preview now draws the pack's icon
        ImageView icon = shortcuts.findViewById(R.id.slot_1_1_image);
        // A width of 17 matches the picked bitmap.
        assertEquals(17, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void packDownloadReachesTheUnreachableHostAndShowsTheError() {
        CustomizeIconsActivity icons = Robolectric.buildActivity(CustomizeIconsActivity.class,
                MyActions.getCustomizeIcons(app, WidgetType.STATUSBAR).getIntent()).setup().get();
        // With no packs yet, the icon_main view is not in the layout.
        assertNull("no packs yet: no main icon", icons.findViewById(R.id.icon_main));
        icons.download(null);
        // download() starts the pack list for a result, and that intent is used to build the list
        // activity.
        IconPacksActivity packs = Robolectric.buildActivity(IconPacksActivity.class,
                shadowOf(icons).getNextStartedActivityForResult().intent).setup().get();
        ListView list = packs.findViewById(R.id.content);
        // The list shows one row per entry of IconPackUtil.ICON_PACKS.
        assertEquals(IconPackUtil.ICON_PACKS.size(), list.getAdapter().getCount());
        clickItem(list, "MetroDroid");
        long start = System.currentTimeMillis();
        clickMenu(app.getString(R.string.iconpacks_download_as, "MetroDroid"));
        idle();
        // the host is unreachable here: the download fails at once and the error is shown
        assertTrue(System.currentTimeMillis() - start < 10000);
        String shown = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        // The error message names the unreachable host.
        assertTrue(shown, shown.contains("files.example"));
        assertFalse(packs.isFinishing());
        // The failed download leaves the pack list open and writes no "downloaded.zip".
        assertFalse(new File(IconPackUtil.getPackDirectory("MetroDroid", false), "downloaded.zip").exists());
    }
}
