/*
 * Builds a profile through the UI and checks the single action it stores. The test creates a
 * profile named "Night" in ProfilesActivity. It opens PickActionActivity, checks that application
 * actions are offered next to toggles, and chooses the ringtone toggle, which opens
 * RingtoneActivity to pick a ringtone. runForResult nests, so the ringtone pick completes before
 * the action pick returns to the profile. The nested Ringtones provider, registered under the
 * "media" authority, supplies the two rows the picker lists. The saved profile is read back
 * through Profiles to confirm the picked ringtone's URI.
 */
package com.norbetra.android.elixir.widgets.action;

import static com.norbetra.android.elixir.UserSteps.clickItem;
import static com.norbetra.android.elixir.UserSteps.enterText;
import static com.norbetra.android.elixir.UserSteps.idle;
import static com.norbetra.android.elixir.UserSteps.positionOf;
import static com.norbetra.android.elixir.UserSteps.runForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.profiles.Profiles;
import com.norbetra.android.elixir.profiles.ProfilesActivity;
import com.norbetra.android.elixir.widgets.params.RingtoneActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PickActionActivityTest {

    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void tasksRunAtOnce() {
        // AsyncTask work runs on the calling thread, so lists are filled before they are searched.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void profileActionIsPickedFromTogglesApplicationsAndOtherActions() {
        Robolectric.setupContentProvider(Ringtones.class, "media");
        ProfilesActivity profiles = Robolectric.buildActivity(ProfilesActivity.class, MyActions.getProfiles(app, null).getIntent()).setup().get();
        idle();
        profiles.addNew(null);
        enterText("Night");
        profiles.newAction(null);
        runForResult(profiles, PickActionActivity.class, pick -> {
            ListView list = pick.findViewById(R.id.content);
            // Both application actions must appear in the same list as the toggles.
            positionOf(list, app.getString(R.string.action_start_application));
            positionOf(list, app.getString(R.string.action_stop_application));
            clickItem(list, app.getString(R.string.toggle_ringtone));
            // the ringtone toggle asks for its ringtone
            runForResult(pick, RingtoneActivity.class, ringtones -> {
                // Row 1 is picked; the expected URI below ends in 12, the id of Chimes, the second
                // row the provider returns.
                clickItem(ringtones.findViewById(R.id.content), 1);
                ringtones.onOk(null);
            });
        });
        // Night is the only profile, so it is at index 0, and it must hold exactly the one picked
        // action.
        List<WidgetAction> actions = new Profiles(app).getProfiles().get(0).getActions();
        assertEquals(1, actions.size());
        assertEquals(Uri.parse("content://media/internal/audio/media/12"), actions.get(0).getParameterValues().getParameter("ringtone"));
    }

    /** The device's ringtones: two in the internal media store. */
    public static class Ringtones extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor carries an _id, title columns and a title_key for each row.
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "title", "title", "title_key" });
            // Only URIs with an "internal" path segment get rows; any other query gets an empty
            // cursor.
            if (uri.getPathSegments().contains("internal")) {
                cursor.addRow(new Object[] { 11, "Bells", "Bells", "bells" });
                cursor.addRow(new Object[] { 12, "Chimes", "Chimes", "chimes" });
            }
            // The cursor is returned even when empty, never null.
            return cursor;
        }

        /**
         * onCreate returns true, so the provider counts as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are ignored: insert returns null and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
