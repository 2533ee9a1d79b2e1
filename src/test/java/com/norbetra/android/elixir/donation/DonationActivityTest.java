package com.norbetra.android.elixir.donation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.help.HomeSteps;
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

    private String clickAndGetUrl(DonationActivity donation, int buttonText) {
        HomeSteps.click(donation, buttonText);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        return sent.getDataString();
    }

    /**
     * J43: donate, buy, rate and page links send their intents; an activation code goes to the activation server,
     * unreachable here: the error message shows, fast, and the donator gate stays closed.
     */
    @Test
    public void donationTileSendsLinksAndTheUnreachableActivationLeavesTheGateClosed() throws Exception {
        HomeSteps.installBrowserAndMarket();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DonationActivity donation = HomeSteps.startFromTile(R.string.main_donation, 0, DonationActivity.class);

        assertTrue(clickAndGetUrl(donation, R.string.button_donate).startsWith(
                "https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=donations%40dev%2eexample"));
        assertEquals("market://details?id=com.norbetra.android.elixir.key", clickAndGetUrl(donation, R.string.button_buy));
        assertEquals("market://details?id=com.norbetra.android.elixir", clickAndGetUrl(donation, R.string.go_market));
        assertEquals("http://www.facebook.com/example.page", clickAndGetUrl(donation, R.string.donation_facebook));

        assertTrue(donation.findViewById(R.id.button_activate).isEnabled());
        donation.findViewById(R.id.button_activate).performClick();
        AlertDialog enterCode = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(enterCode).getView()).setText("ABC-123");
        long start = System.currentTimeMillis();
        enterCode.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // fails fast (the time is mostly loading the HTTP client here; a connect waiting on the network takes minutes)
        assertTrue(System.currentTimeMillis() - start < 15000);

        assertEquals(app.getString(R.string.donation_enter_code_error), ShadowToast.getTextOfLatestToast());
        // the request reached the HTTP client, which could not find the server (the failure is kept for the report)
        String errors = "";
        for (File error : new File(app.getFilesDir(), "errors").listFiles())
            errors += new String(Files.readAllBytes(error.toPath()), "UTF-8");
        assertTrue(errors.contains("activation.example"));
        assertFalse(PreferencesUtil.getBoolean(app, "_hide_ads", false));
        assertFalse(PackageUtil.isDonator(app));
        assertTrue(donation.findViewById(R.id.button_activate).isEnabled());
    }

    /** The activate button: offline it only tells so; for a donator (a test may set _hide_ads) it is locked. */
    @Test
    public void activationNeedsAConnectionAndIsLockedForDonators() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        DonationActivity donation = HomeSteps.startFromTile(R.string.main_donation, 0, DonationActivity.class);
        donation.findViewById(R.id.button_activate).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_no_internet), shadowOf(info).getMessage().toString());

        PreferencesUtil.putBoolean(app, "_hide_ads", true);
        Button activate = (Button) Robolectric.buildActivity(DonationActivity.class).setup().get().findViewById(
                R.id.button_activate);
        assertEquals(app.getString(R.string.button_activated), activate.getText().toString());
        assertFalse(activate.isEnabled());
    }
}
