/*
 * Opens the help screen from its tile and checks that its WebView loads the help URL while online.
 * After both mobile and Wi-Fi are reported disconnected, a reload must show an HTML notice
 * instead.
 */
package com.norbetra.android.elixir.help;

import static com.norbetra.android.elixir.UserSteps.startFromTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.norbetra.android.elixir.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /** the Help tile loads the help page in its WebView when connected; offline, reload shows the notice. */
    @Test
    public void helpTileShowsTheOnlinePageElseTheOfflineText() {
        HelpActivity help = startFromTile(R.string.main_help, 0, HelpActivity.class).get();
        ShadowWebView web = shadowOf((WebView) help.findViewById(R.id.content));
        assertEquals("http://help.example/docs/?lang=en", web.getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Both connection types are marked disconnected, so no network is left when the reload
        // checks connectivity.
        for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    true, NetworkInfo.State.DISCONNECTED));
        help.findViewById(R.id.icon_reload).performClick();
        // Offline, the page is loaded as data rather than from a URL, so the last loaded data
        // holds the notice: the no-internet message as an h3 heading, with the text/html type.
        ShadowWebView.LoadData offline = web.getLastLoadData();
        assertTrue(offline.data.contains("<h3>" + help.getString(R.string.msg_no_internet) + "</h3>"));
        assertEquals("text/html", offline.mimeType);
    }
}
