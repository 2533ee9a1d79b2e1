/*
 * Builds the changelog screen under Robolectric and waits for its list to fill. It then checks the
 * two rows the adapter binds: the version header first, then the first entry. Finally it sends
 * Back and checks that the activity finishes.
 */
package com.norbetra.android.elixir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangelogActivityTest {

    /** the list shows the version header and the entries of res/raw/changelog.xml; Back closes the screen. */
    @Test
    public void listShowsTheChangelogAndBackCloses() throws Exception {
        ChangelogActivity activity = Robolectric.buildActivity(ChangelogActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.changelog);
        // parsed on a background task, added to the list on the main thread
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            // Each pass sleeps 10 ms so the background parse can progress, then drains the main
            // looper so the posted results reach the adapter. The loop stops after at most 500
            // passes, about five seconds, and the count check below then fails.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Position 0 must be the version header and position 1 the first entry, so this count pins
        // the list to exactly these two rows.
        assertEquals(2, list.getAdapter().getCount());
        View header = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) header.findViewById(R.id.chg_headerVersion)).getText().toString().contains("1.0"));
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.chg_text)).getText().toString().startsWith("Home grid, device information"));

        // A full press is sent, down and then up, because the platform's Activity handles Back on
        // the release that follows a tracked press; the looper is drained before isFinishing is
        // read.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
