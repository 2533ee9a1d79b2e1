/*
 * Serves read-only values through a content provider: the active screen filter value, the active
 * screen orientation value and the list of stored profiles. A static UriMatcher maps the three
 * paths under AUTHORITY to ids, and both getType and query switch on that id, giving null for any
 * URI that does not match. Insert, update and delete change nothing.
 */
package com.norbetra.android.elixir;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.norbetra.android.elixir.profiles.Profile;
import com.norbetra.android.elixir.profiles.Profiles;
import com.norbetra.android.elixir.screenfilter.ScreenFilterService;
import com.norbetra.android.elixir.screenorientation.ScreenOrientationService;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.toggle.v7.ScreenOrientationToggle7;
import com.norbetra.android.util.Utils;

public class Provider extends ContentProvider {

    public static final String AUTHORITY = "com.norbetra.android.elixir.provider";

    protected static final String PATH_GET_ACTIVE_SCREEN_FILTER = "get_active_screen_filter";

    protected static final String PATH_GET_PROFILES = "get_profiles";

    protected static final String PATH_GET_ACTIVE_SCREEN_ORIENTATION = "get_active_screen_orientation";

    protected static final int ID_GET_ACTIVE_SCREEN_FILTER = 10;

    protected static final int ID_GET_PROFILES = 20;

    protected static final int ID_GET_ACTIVE_SCREEN_ORIENTATION = 30;

    /**
     * Built once in the static block below and shared by getType and query.
     */
    protected static UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, PATH_GET_ACTIVE_SCREEN_FILTER, ID_GET_ACTIVE_SCREEN_FILTER);
        uriMatcher.addURI(AUTHORITY, PATH_GET_PROFILES, ID_GET_PROFILES);
        uriMatcher.addURI(AUTHORITY, PATH_GET_ACTIVE_SCREEN_ORIENTATION, ID_GET_ACTIVE_SCREEN_ORIENTATION);
    }

    @Override
    public boolean onCreate() {
        Utils.logI("Elixir Provider created");
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String result;

        int id = uriMatcher.match(uri);
        switch (id) {
        case ID_GET_ACTIVE_SCREEN_FILTER:
        case ID_GET_ACTIVE_SCREEN_ORIENTATION:
            // Both single-value paths report an item type, while the profiles path reports a
            // directory type.
            result = "vnd.android.cursor.item/integer";
            break;
        case ID_GET_PROFILES:
            result = "vnd.android.cursor.dir/profile";
            break;
        default:
            Utils.logW("No match for uri: " + uri);
            result = null;
        }

        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor result;

        int id = uriMatcher.match(uri);
        // Projection, selection and sort order are ignored; each matched path returns a new
        // in-memory cursor built from current preferences or profiles.
        switch (id) {
        case ID_GET_ACTIVE_SCREEN_FILTER:
            result = createCursor(getScreenFilter());
            break;
        case ID_GET_PROFILES:
            result = getProfiles();
            break;
        case ID_GET_ACTIVE_SCREEN_ORIENTATION:
            result = createCursor(getScreenOrientation());
            break;
        default:
            result = null;
        }

        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Writes are not supported: delete, insert and update return 0 or null without touching
        // any data.
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    protected int getScreenFilter() {
        // Falls back to 0 when no screen filter value is stored.
        return PreferencesUtil.getInt(getContext(), ScreenFilterService.PREF_VALUE, 0);
    }

    protected int getScreenOrientation() {
        // Falls back to the orientation toggle's default value when nothing is stored.
        return PreferencesUtil.getInt(getContext(), ScreenOrientationService.PREF_VALUE, ScreenOrientationToggle7.DEFAULT_VALUE);
    }

    protected MatrixCursor getProfiles() {
        // Two columns, key holding the profile id as a decimal string and value holding its name;
        // with no profiles the cursor is empty.
        MatrixCursor result = new MatrixCursor(new String[] { "key", "value" });

        Profiles profiles = new Profiles(getContext());
        for (Profile profile : profiles.getProfiles()) {
            result.addRow(new Object[] { Integer.toString(profile.getId()), profile.getName() });
        }

        return result;
    }

    protected MatrixCursor createCursor(int value) {
        // One row with one column named value, so a stored filter value of 3 becomes a cursor
        // whose single cell is 3.
        MatrixCursor result = new MatrixCursor(new String[] { "value" });
        result.addRow(new Object[] { value });
        return result;
    }
}
