/*
 * Walks from the Help tile's long-press menu into the contact form and fills it in with logs
 * attached. It then checks the mail intent the form hands to a composer, and that coming back from
 * the composer closes the form.
 */
package com.norbetra.android.elixir.help;

import static com.norbetra.android.elixir.UserSteps.clickButton;
import static com.norbetra.android.elixir.UserSteps.idle;
import static com.norbetra.android.elixir.UserSteps.startFromTile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norbetra.android.elixir.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    /** Help tile long-press, Contact: the mail carries the typed text, device information and logs. */
    @Test
    public void contactFromHelpLongPressMailsTextDeviceInfoAndLogs() {
        // AsyncTask work runs at once on the calling thread, so anything the send step builds in
        // the background is done before the started intent is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ContactActivity contact = startFromTile(R.string.main_help, R.string.contact_title, ContactActivity.class).get();
        ((EditText) contact.findViewById(R.id.subject)).setText("Crash");
        ((EditText) contact.findViewById(R.id.content)).setText("It stops.");
        ((CheckBox) contact.findViewById(R.id.attach_logs)).setChecked(true);
        clickButton(contact, R.string.do_send_data);
        idle();

        // The composer is started for a result; the form closes when that result comes back below.
        ShadowActivity.IntentForResult sent = shadowOf(contact).getNextStartedActivityForResult();
        Intent mail = sent.intent;
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "feedback@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Crash", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Body layout: the typed text, a blank line, the INFO header, then device fields starting
        // with the manufacturer.
        assertTrue(text, text.startsWith("It stops.\n\n*** INFO ***\nbuild_manufacturer: " + Build.MANUFACTURER));
        assertTrue(text, text.contains("\npackage_name: " + contact.getPackageName() + "\npackage_version_name: 1.0\n"));
        // The LOGS header must come after the start of the text and be followed by at least one
        // character, so the attached log section is not empty.
        int logs = text.indexOf("\n\n*** LOGS ***\n");
        assertTrue(text, logs > 0 && text.length() > logs + "\n\n*** LOGS ***\n".length());

        // back from the composer: the form closes
        shadowOf(contact).receiveResult(mail, Activity.RESULT_CANCELED, null);
        assertTrue(contact.isFinishing());
    }
}
