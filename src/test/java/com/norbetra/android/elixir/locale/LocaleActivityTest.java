/*
 * Checks the locale list screen. It must list every locale the JVM offers, keep a favourite across
 * openings and put it first. A tapped locale must go to the system as the user's choice, after
 * which the screen closes. Each opening builds a new activity and idles the main looper before the
 * adapter is read.
 */
package com.norbetra.android.elixir.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.ShadowActivityManagerNative;
import com.norbetra.android.elixir.action.MyActions;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocaleActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ListView open() {
        LocaleActivity activity = Robolectric.buildActivity(LocaleActivity.class, MyActions.getLocales(app).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the list; the test reaches the activity again through the list's context.
        return activity.findViewById(R.id.content);
    }

    /**
     * Position of the row holding this locale, found by comparing the locale each adapter item
     * carries; -1 when it is absent.
     */
    private static int indexOf(ListAdapter adapter, Locale locale) {
        for (int i = 0; i < adapter.getCount(); i++)
            if (((LocaleActivity.LocaleData) adapter.getItem(i)).locale.equals(locale))
                return i;
        return -1;
    }

    /** every locale is listed, a favourite is kept and listed first, and a tapped locale goes to the system. */
    @Test
    public void localesAreListedAFavouriteComesFirstAndAChoiceIsApplied() {
        // AsyncTask work runs inline, so the list's loading is done before the adapter is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ListView list = open();
        ListAdapter adapter = list.getAdapter();
        assertEquals(Locale.getAvailableLocales().length, adapter.getCount());
        View german = adapter.getView(indexOf(adapter, Locale.GERMANY), null, list);
        assertEquals("de_DE", ((TextView) german.findViewById(R.id.code)).getText().toString());
        // Germany is marked as favourite here; the second opening must then show it first.
        german.findViewById(R.id.favourite).performClick();

        // opened again: the favourite leads the list, and a tap hands it to the system as the user's locale
        list = open();
        adapter = list.getAdapter();
        assertEquals(0, indexOf(adapter, Locale.GERMANY));
        adapter.getView(0, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The configuration handed to the system must carry Germany and the flag saying the user
        // chose it, which is read by reflection.
        assertEquals(Locale.GERMANY, ShadowActivityManagerNative.updated.locale);
        assertTrue((Boolean) ReflectionHelpers.getField(ShadowActivityManagerNative.updated, "userSetLocale"));
        assertTrue(((LocaleActivity) list.getContext()).isFinishing());
    }
}
