/*
 * Tests the backup screen on Robolectric's emulated external storage. It covers writing a zip of
 * preferences, the KEEP folder and widget files, listing backups newest first, restoring, deleting
 * and sharing one, and the no-storage case. Setup mounts storage and resolves the BACKUP folder,
 * which holds the zips, and the KEEP folder. State is seeded with PreferencesUtil and plain files
 * before the activity starts, and settle() runs after each action so pending work finishes before
 * any check.
 */
package com.norbetra.android.elixir.backup;

import static com.norbetra.android.elixir.UserSteps.clickButton;
import static com.norbetra.android.elixir.UserSteps.clickMenu;
import static com.norbetra.android.elixir.UserSteps.row;
import static com.norbetra.android.elixir.UserSteps.settle;
import static com.norbetra.android.elixir.UserSteps.startFromTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.widgets.WidgetService;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.util.IOUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    private Application app;
    private File backupFolder;
    private File keepFolder;

    /**
     * Each test starts with storage mounted; a test that needs it gone changes the state before
     * building its activity.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backupFolder = IOUtils.getExternalDirectory(app.getPackageName(), "BACKUP", "", true);
        keepFolder = IOUtils.getExternalDirectory(app.getPackageName(), "KEEP", "", true);
    }

    @Test
    public void backupIsWrittenListedRestoredAndDeleted() throws Exception {
        // Int, boolean, long, float and string values are seeded, the string with a colon and a
        // space, so the restore shows that both values and types survive the round trip.
        PreferencesUtil.putInt(app, "sortMode", 3);
        PreferencesUtil.putBoolean(app, "deviceInfoShowCpu", false);
        PreferencesUtil.putLong(app, "someTime", 1234567890123L);
        PreferencesUtil.putFloat(app, "someRatio", 0.5f);
        PreferencesUtil.putString(app, "sdPath", "/mnt/sd: two");
        // These two underscore-prefixed keys are expected to be left out of the backup.
        PreferencesUtil.putBoolean(app, "_hide_ads", false);
        PreferencesUtil.putInt(app, "_cache_camera_max_zoom_0", 4);
        write(new File(keepFolder, "profiles/profiles.props"), "0.name=Home");
        // __lock__ in KEEP is expected not to be archived, while profiles.props is.
        write(new File(keepFolder, "__lock__"), "scratch");
        File widgetFile = new File(WidgetType.SHORTCUT.getWidgetsFolder(app), "7.props");
        write(widgetFile, "slots=1");
        // An empty zip with an older timestamp name gives the list a second entry, which sorts
        // after the new backup.
        File older = new File(backupFolder, "20000101-000000.zip");
        write(older, "");

        BackupActivity activity = startFromTile(R.string.main_backup, 0, BackupActivity.class).get();
        settle();
        clickButton(activity, R.string.button_create);
        settle();

        assertEquals(app.getString(R.string.backup_created), ShadowToast.getTextOfLatestToast());
        ListView list = activity.findViewById(R.id.content);
        // Item 0 is the backup just made, named as eight digits, a dash, six digits and .zip; item
        // 1 is the seeded older file.
        assertEquals(2, list.getAdapter().getCount());
        BackupData newest = (BackupData) list.getAdapter().getItem(0);
        assertEquals(older.getName(), ((BackupData) list.getAdapter().getItem(1)).getFileName());
        assertTrue(newest.getFileName().matches("\\d{8}-\\d{6}\\.zip"));

        // Inside the zip, KEEP files keep their relative path under KEEP/, widget files go under
        // widgets_shortcut/, and preferences are stored as a properties file named elixir2.prefs.
        try (ZipFile zip = new ZipFile(newest.getFile())) {
            assertNotNull(zip.getEntry("KEEP/profiles/profiles.props"));
            assertEquals(null, zip.getEntry("KEEP/__lock__"));
            assertNotNull(zip.getEntry("widgets_shortcut/7.props"));
            Properties prefs = new Properties();
            prefs.load(zip.getInputStream(zip.getEntry("elixir2.prefs")));
            assertTrue(prefs.containsKey("sortMode"));
            assertFalse(prefs.containsKey("_hide_ads"));
            assertFalse(prefs.containsKey("_cache_camera_max_zoom_0"));
        }

        // Everything changes after the backup; restoring brings the saved state back.
        PreferencesUtil.putInt(app, "sortMode", 1);
        // someTime is deleted outright, so the restore must recreate it as a long.
        PreferencesUtil.delete(app, "someTime");
        PreferencesUtil.putString(app, "sdPath", "/other");
        // The excluded cache key is changed to 8 and keeps that value after the restore, since the
        // backup never held it.
        PreferencesUtil.putInt(app, "_cache_camera_max_zoom_0", 8);
        IOUtils.delete(new File(keepFolder, "profiles"));
        write(widgetFile, "slots=2");
        // Started services are cleared so that only those started by the restore are counted
        // below.
        shadowOf(app).clearStartedServices();

        row(list, 0).performClick();
        clickMenu(app.getString(R.string.backup_restore));
        settle();

        assertEquals(app.getString(R.string.backup_restored), ShadowToast.getTextOfLatestToast());
        assertEquals(3, PreferencesUtil.getInt(app, "sortMode", 0));
        assertFalse(PreferencesUtil.getBoolean(app, "deviceInfoShowCpu", true));
        assertEquals(1234567890123L, PreferencesUtil.getLong(app, "someTime", 0));
        assertEquals(0.5f, PreferencesUtil.getFloat(app, "someRatio", 0), 0f);
        // The string with a colon and a space comes back intact.
        assertEquals("/mnt/sd: two", PreferencesUtil.getString(app, "sdPath"));
        assertEquals(8, PreferencesUtil.getInt(app, "_cache_camera_max_zoom_0", 0));
        assertEquals("0.name=Home", IOUtils.readFile(new File(keepFolder, "profiles/profiles.props")));
        assertEquals("slots=1", IOUtils.readFile(widgetFile));
        // No restore folder is left under BACKUP once restoring ends.
        assertFalse(IOUtils.getExternalDirectory(app.getPackageName(), "BACKUP", "restore", false).exists());
        List<String> services = new ArrayList<>();
        Intent service;
        // Drains every started service; WidgetService must be among those the restore started.
        while ((service = shadowOf(app).getNextStartedService()) != null)
            services.add(service.getComponent().getClassName());
        assertTrue(services.contains(WidgetService.class.getName()));

        // Row 1 is the older seeded zip; deleting it removes the file and leaves one entry.
        row(list, 1).performClick();
        clickMenu(app.getString(R.string.backup_delete));
        settle();

        assertEquals(app.getString(R.string.backup_deleted), ShadowToast.getTextOfLatestToast());
        assertFalse(older.exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void shareIsForDonatorsOnly() throws Exception {
        // An empty file with a backup-style name is enough to give the list a row to share.
        write(new File(backupFolder, "20240102-030405.zip"), "");

        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        settle();
        row(activity.findViewById(R.id.content), 0).performClick();
        clickMenu(app.getString(R.string.backup_share));

        // Without donator status, sharing shows a dialog whose view holds the donators text, and
        // no activity starts.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_for_donators_text),
                ((TextView) shadowOf(dialog).getView()).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // A test may act as a donator through _hide_ads; the share then sends the zip.
        PreferencesUtil.putBoolean(app, "_hide_ads", true);
        // A fresh activity is built after _hide_ads is set. Its share starts a chooser wrapping
        // ACTION_SEND, with the file name as text and a stream URI ending in the BACKUP path of
        // that file.
        activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        settle();
        row(activity.findViewById(R.id.content), 0).performClick();
        clickMenu(app.getString(R.string.backup_share));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("20240102-030405.zip", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/BACKUP/20240102-030405.zip"));
    }

    @Test
    public void withoutStorageTheListIsEmptyAndTheMessageShows() throws Exception {
        // With storage removed, the activity shows the no-storage toast and text view, and its
        // list has an adapter with no items.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        settle();

        assertEquals(app.getString(R.string.msg_no_external_storage), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.content)).getAdapter().getCount());
    }

    private static void write(File file, String text) throws Exception {
        // Creates any missing parent folders, then writes the text as UTF-8, replacing an existing
        // file.
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(text.getBytes("UTF-8"));
        }
    }
}
