/*
 * Tests WifiSelectorActivity against Robolectric's WifiManager using four saved networks, with
 * Home as the current one. The scan results cover three of them, list Office twice and add one
 * unsaved network. The list must hold only the saved networks in range, each listed once, with the
 * current one first and an entry to turn Wi-Fi off last. Tapping Cafe must enable that network and
 * close the screen.
 */
package com.norbetra.android.elixir.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Pair;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.version.data.v7.WifiData7;
import com.norbetra.android.ui.list.item.TextItem;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class WifiSelectorActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = app.getSystemService(WifiManager.class);

    /**
     * Wraps the SSID in double quotes, the form WifiConfiguration uses for text SSIDs, and returns
     * the network ID from addNetwork so that an enabled network can be compared later.
     */
    private int save(String ssid, int status) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.status = status;
        return wifi.addNetwork(config);
    }

    /**
     * Assumes every list item is a TextItem; the first word of its text is the SSID.
     */
    private static String text(ListAdapter adapter, int position) {
        return ((TextItem) adapter.getItem(position)).text.toString();
    }

    /** the saved networks in range are listed, the current first; a tap switches to one. */
    @Test
    public void savedNetworksInRangeAreListedAndOneIsChosen() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        save("Home", WifiConfiguration.Status.CURRENT);
        int cafe = save("Cafe", WifiConfiguration.Status.ENABLED);
        save("Office", WifiConfiguration.Status.ENABLED);
        // Away is saved but absent from the scan results, so it must not be listed.
        save("Away", WifiConfiguration.Status.ENABLED);
        // Office appears at 2412 and 5180 MHz but is listed once; Stranger has the strongest
        // signal but is not saved, so the expected count is 4: Home, Cafe, Office and the turn-off
        // entry.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:01", "", -85, 2412),
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:02", "", -90, 2412),
                ShadowScanResult.newInstance("Office", "00:00:00:00:00:03", "", -75, 2412),
                ShadowScanResult.newInstance("Office", "00:00:00:00:00:04", "", -55, 5180),
                ShadowScanResult.newInstance("Stranger", "00:00:00:00:00:05", "", -40, 2412)));

        WifiSelectorActivity activity = Robolectric.buildActivity(WifiSelectorActivity.class, MyActions.getWifiSelector(app).getIntent())
                .setup().get();
        // Idling the main looper delivers the posted work that fills the list.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.content);
        ListAdapter networks = list.getAdapter();
        // Robolectric gives every signal the same level, so only the current network's place is fixed
        assertEquals(4, networks.getCount());
        // Home's text carries its own scan signal of -90, converted to a percent by
        // WifiData7.getRssiPercent.
        assertEquals("Home - " + WifiData7.getRssiPercent(-90) + "%", text(networks, 0));
        // Only the SSIDs are compared, as a set, because Office and Cafe may appear in either
        // order.
        assertEquals(new HashSet<String>(Arrays.asList("Office", "Cafe")),
                new HashSet<String>(Arrays.asList(text(networks, 1).split(" ")[0], text(networks, 2).split(" ")[0])));
        assertEquals(app.getString(R.string.wifi_selector_turn_wifi_off), text(networks, 3));

        // Clicks Cafe wherever it landed: position 1 if that entry starts with Cafe, otherwise
        // position 2.
        shadowOf(list).performItemClick(text(networks, 1).startsWith("Cafe") ? 1 : 2);
        // The pair holds the ID returned when Cafe was saved and the boolean passed as
        // enableNetwork's second argument.
        assertEquals(Pair.create(cafe, true), shadowOf(wifi).getLastEnabledNetwork());
        assertTrue(activity.isFinishing());
    }
}
