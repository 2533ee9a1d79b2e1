/*
 * Robolectric test of the APN list: it serves the phone's carriers table from an in-memory SQLite
 * provider under the "telephony" authority and opens ApnActivity with the APN selector toggle's
 * intent. It checks that only current, non-MMS rows are listed. It also registers a settings
 * activity for ACTION_APN_SETTINGS, so a tap on a row can resolve to the system APN screen. The
 * activity must then finish.
 */
package com.norbetra.android.elixir.apn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ApnActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's APN table (content://telephony/carriers), which Robolectric lacks, as rows in SQLite. */
    public static class Carriers extends ContentProvider {
        /**
         * Created in onCreate and kept for the provider's lifetime; SQLiteDatabase.create(null)
         * gives a memory-backed database, so each test run starts from the same four rows.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table carriers (_id integer primary key, name text, type text, current integer)");
            // Of these rows only 1 (Internet) and 4 (backup) are current and not MMS; row 2 is MMS
            // and row 3 is not current, so the list should hold two entries.
            db.execSQL("insert into carriers values (1, 'Internet', 'default,supl', 1), (2, 'Pictures', 'MMS', 1), "
                    + "(3, 'Abroad', 'default', 0), (4, 'backup', 'default', 1)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The uri is ignored, so every path under the authority reads the same table. The
            // caller's projection, selection and sort order pass straight through, so any
            // filtering comes from the activity's own query.
            return db.query("carriers", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are no-ops that report nothing inserted, deleted or updated; the test only reads
         * the table.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The current non-MMS APNs are listed by name; one tapped sends the user to the system's APN screen. */
    @Test
    public void currentApnsAreListedAndATapOpensTheApnSettings() {
        // Runs AsyncTask background work directly on the calling thread, so the APN query finishes
        // during setup instead of on a pool thread the test cannot wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(Carriers.class, "telephony");
        ComponentName apnSettings = new ComponentName("com.android.settings", "com.android.settings.ApnSettings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(apnSettings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_APN_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With a DEFAULT-category filter for ACTION_APN_SETTINGS on the shadow package manager,
        // that intent resolves to a registered activity rather than to nothing.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(apnSettings, filter);

        // opened as the APN selector toggle opens it
        ApnActivity activity = Robolectric.buildActivity(ApnActivity.class, MyActions.getApnSelector(app).getIntent()).setup().get();
        // Idling the main looper delivers the loaded rows to the list's adapter before the count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.content);
        ListAdapter apns = list.getAdapter();
        assertEquals(2, apns.getCount());
        // The expected order puts backup before Internet, the reverse of their _id order in the
        // table.
        assertEquals("backup", ((ApnData) apns.getItem(0)).apn);
        assertEquals("Internet", ((ApnData) apns.getItem(1)).apn);

        // at SDK 35 the APN selector can't set the preferred APN itself: the system screen opens
        shadowOf(app).clearNextStartedActivities();
        apns.getView(1, null, list).performClick();
        assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
