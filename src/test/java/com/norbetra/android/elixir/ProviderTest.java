/*
 * Registers the app's content provider and stores values through the screen filter service, the
 * screen orientation service and the profiles. It then queries the provider's paths and checks
 * that each one answers what was stored. readValue reads the value column from the first row of a
 * path's cursor, and an unknown path must answer null.
 */
package com.norbetra.android.elixir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;

import com.norbetra.android.elixir.profiles.Profiles;
import com.norbetra.android.elixir.screenfilter.ScreenFilterService;
import com.norbetra.android.elixir.screenorientation.ScreenOrientationService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static int readValue(ContentResolver resolver, String path) {
        Cursor cursor = resolver.query(Uri.parse("content://" + Provider.AUTHORITY + "/" + path), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        int value = cursor.getInt(cursor.getColumnIndex("value"));
        cursor.close();
        return value;
    }

    /** the add-ons' paths answer what the screen filter and orientation services and the profiles store. */
    @Test
    public void pathsAnswerTheStoredValues() {
        // The provider must be set up before the resolver can route its authority to it.
        Robolectric.setupContentProvider(Provider.class, Provider.AUTHORITY);
        ContentResolver resolver = app.getContentResolver();

        // Each service is created and then given its action and value through startCommand, as the
        // system would deliver them.
        Intent filter = new Intent("setFilter").putExtra("value", 0x80402010);
        Robolectric.buildService(ScreenFilterService.class, filter).create().startCommand(0, 1);
        Intent orientation = new Intent("setOrientation").putExtra("value", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Robolectric.buildService(ScreenOrientationService.class, orientation).create().startCommand(0, 1);
        Profiles profiles = new Profiles(app);
        int night = profiles.addProfile("Night");
        // addProfile returns the new profile's id, which the provider reports as the key column in
        // string form.
        int day = profiles.addProfile("Day");

        assertEquals(0x80402010, readValue(resolver, "get_active_screen_filter"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, readValue(resolver, "get_active_screen_orientation"));

        Cursor cursor = resolver.query(Uri.parse("content://" + Provider.AUTHORITY + "/get_profiles"), null, null, null, null);
        // Rows go into a map from key to value, so the checks do not depend on the order of the
        // cursor's rows.
        Map<String, String> rows = new HashMap<String, String>();
        while (cursor.moveToNext())
            rows.put(cursor.getString(cursor.getColumnIndex("key")), cursor.getString(cursor.getColumnIndex("value")));
        cursor.close();
        // Exactly two rows, so only the profiles added in this test exist.
        assertEquals(2, rows.size());
        assertEquals("Night", rows.get(Integer.toString(night)));
        assertEquals("Day", rows.get(Integer.toString(day)));

        // A path the provider does not know gives a null cursor, not an empty one.
        assertNull(resolver.query(Uri.parse("content://" + Provider.AUTHORITY + "/other"), null, null, null, null));
    }
}
