/*
 * Opens the global settings the way the main screen's configure icon does. It then changes two
 * list preferences through their dialogs and checks `StringUtil`'s temperature and time output
 * before and after. `pick` finds the preference's row in the settings list, taps it, then taps a
 * dialog entry. It idles the main looper between steps so each dialog opens and closes before the
 * next check.
 */
package com.norbetra.android.elixir.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import com.norbetra.android.elixir.MainActivity;
import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.StringUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsGlobalActivityTest {

    /** Picks the entry at index in the list preference's dialog, as a user does. */
    private static void pick(SettingsGlobalActivity settings, String key, int index) {
        // Finds the row by identity with the preference object; if the key is not in the list, the
        // position stays -1.
        ListView list = settings.getListView();
        Preference preference = settings.findPreference(key);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == preference)
                position = i;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The list dialog opens on the main looper, so the looper must run before the dialog can
        // be read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing an entry must close the dialog, which shows the choice was accepted.
        assertFalse(dialog.isShowing());
    }

    /** The configure icon opens the global settings; the temperature and time formats change StringUtil's output. */
    @Test
    public void temperatureAndTimeFormatChangeWhatStringUtilPrints() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.icon_configure).performClick();
        // The configure icon only starts an intent, and the settings activity is built from that
        // same intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SettingsGlobalActivity settings = Robolectric.buildActivity(SettingsGlobalActivity.class, intent).setup().get();
        // 13:05 shows the difference between the 24-hour and 12-hour forms.
        Calendar afternoon = new GregorianCalendar(2020, Calendar.MARCH, 1, 13, 5);

        // Starts from Celsius and the 24-hour clock; 10 is passed through unchanged to both calls.
        assertEquals("37.5\u2103", StringUtil.getTemperatureString(settings, 37.5f, 10));
        assertEquals("13:05", StringUtil.formatTime(settings, afternoon).toString());

        // Entry 1 of the temperature list is Fahrenheit, and entry 0 of the time list is the
        // 12-hour form.
        pick(settings, "temperatureformat", 1);
        pick(settings, "timeformat", 0);

        // 37.5 °C × 9/5 + 32 = 99.5 °F.
        assertEquals("99.5\u00b0F", StringUtil.getTemperatureString(settings, 37.5f, 10));
        assertEquals("1:05 PM", StringUtil.formatTime(settings, afternoon).toString());
        // The preference's summary follows the chosen entry.
        assertEquals("Fahrenheit (\u00b0F)", settings.findPreference("temperatureformat").getSummary().toString());
    }
}
