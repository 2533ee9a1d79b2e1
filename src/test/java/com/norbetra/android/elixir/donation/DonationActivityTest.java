/*
 * Two Robolectric tests of the donation screen opened from its tile. The first installs handlers
 * for browser and market links and checks the URL each link button sends. It then enters an
 * activation code and checks that the request fails within a time bound, shows the error toast,
 * records the failure in the app's errors folder and leaves the donator state off. The second
 * removes the network to see the no-internet dialog. It then sets the _hide_ads preference and
 * builds a new screen, whose activate button must read activated and be disabled.
 */
package com.norbetra.android.elixir.donation;

import static com.norbetra.android.elixir.UserSteps.clickButton;
import static com.norbetra.android.elixir.UserSteps.enterText;
import static com.norbetra.android.elixir.UserSteps.installBrowserAndMarket;
import static com.norbetra.android.elixir.UserSteps.startFromTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DonationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks the button with the given label, takes the activity it started, requires a view
     * action and returns the intent's data string.
     */
    private String clickAndGetUrl(DonationActivity donation, int buttonText) {
        clickButton(donation, buttonText);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        return sent.getDataString();
    }

    /**
     * Donate, buy, rate and page links send their intents; an activation code goes to the activation server,
     * unreachable here: the error message shows, fast, and the donator gate stays closed.
     */
    @Test
    public void donationTileSendsLinksAndTheUnreachableActivationLeavesTheGateClosed() throws Exception {
        // Registers handlers for browser and market links so each link click resolves to an
        // activity that can be inspected.
        installBrowserAndMarket();
        // Runs the activation task inline, so its toast and error file exist by the time enterText
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DonationActivity donation = startFromTile(R.string.main_donation, 0, DonationActivity.class).get();

        // Checked by prefix only, so parameters after the business part are not pinned.
        assertTrue(clickAndGetUrl(donation, R.string.button_donate).startsWith(
                "https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=donations%40dev%2eexample"));
        assertEquals("market://details?id=com.norbetra.android.elixir.key", clickAndGetUrl(donation, R.string.button_buy));
        assertEquals("market://details?id=com.norbetra.android.elixir", clickAndGetUrl(donation, R.string.go_market));
        assertEquals("http://www.facebook.com/example.page", clickAndGetUrl(donation, R.string.donation_facebook));

        assertTrue(donation.findViewById(R.id.button_activate).isEnabled());
        donation.findViewById(R.id.button_activate).performClick();
        // Timed from code entry, which with the inline executor covers the whole activation
        // attempt.
        long start = System.currentTimeMillis();
        enterText("ABC-123");
        // fails fast (the time is mostly loading the HTTP client here; a connect waiting on the network takes minutes)
        assertTrue(System.currentTimeMillis() - start < 15000);

        assertEquals(app.getString(R.string.donation_enter_code_error), ShadowToast.getTextOfLatestToast());
        // the request reached the HTTP client, which could not find the server (the failure is kept for the report)
        String errors = "";
        // Every file in the errors folder is read, so the check holds whatever the failure file is
        // called.
        for (File error : new File(app.getFilesDir(), "errors").listFiles())
            errors += new String(Files.readAllBytes(error.toPath()), "UTF-8");
        assertTrue(errors.contains("activation.example"));
        // Both the preference and the donator check stay off, and the button stays enabled for
        // another attempt.
        assertFalse(PreferencesUtil.getBoolean(app, "_hide_ads", false));
        assertFalse(PackageUtil.isDonator(app));
        assertTrue(donation.findViewById(R.id.button_activate).isEnabled());
    }

    /** The activate button: offline it only tells so; for a donator (a test may set _hide_ads) it is locked. */
    @Test
    public void activationNeedsAConnectionAndIsLockedForDonators() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network for the mobile type leaves no connection, so activate only shows the
        // no-internet dialog.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        DonationActivity donation = startFromTile(R.string.main_donation, 0, DonationActivity.class).get();
        donation.findViewById(R.id.button_activate).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_no_internet), shadowOf(info).getMessage().toString());

        // Setting _hide_ads counts as donator for the screen; a new screen is built because the
        // button is set up when the screen is created.
        PreferencesUtil.putBoolean(app, "_hide_ads", true);
        Button activate = (Button) Robolectric.buildActivity(DonationActivity.class).setup().get().findViewById(
                R.id.button_activate);
        assertEquals(app.getString(R.string.button_activated), activate.getText().toString());
        assertFalse(activate.isEnabled());
    }
}
