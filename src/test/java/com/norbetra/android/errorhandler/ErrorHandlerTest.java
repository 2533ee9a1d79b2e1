/*
 * Tests Utils.handleError and ErrorHandler from a MainActivity. The same error handled twice is
 * stored once in files/errors with a count of two and shown in an alert dialog. A send is
 * scheduled as an alarm whose PendingIntent starts ErrorSenderService. Running that service
 * against an unreachable server must return quickly, keep the error stored and schedule the next
 * try one hour after the recorded attempt. A second test covers errors that store nothing: an
 * OutOfMemoryError shows no toast, while ActivityNotFoundException and a wrapped "Permission
 * denied" IOException each show their own toast.
 */
package com.norbetra.android.errorhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.norbetra.android.elixir.MainActivity;
import com.norbetra.android.elixir.R;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    /**
     * Reads the next alarm recorded by Robolectric's AlarmManager shadow for this context.
     */
    private static ShadowAlarmManager.ScheduledAlarm nextAlarm(Context c) {
        return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    /**
     * An error handled by a screen is stored under files/errors with its count, shown in a dialog and a send is
     * scheduled; the sender's post to the unreachable server fails fast and the error stays stored.
     */
    @Test
    public void errorIsStoredShownAndStaysStoredWhenTheServerIsUnreachable() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Resetting the recorded dialogs ensures getLatestAlertDialog returns the one shown by
        // handleError, not any dialog shown while MainActivity was set up.
        ShadowAlertDialog.reset();
        IllegalStateException error = new IllegalStateException("boom");
        // The same exception object is handled twice, which is why a single stored entry with a
        // count of 2 is expected below.
        Utils.handleError(activity, error, true, true);
        Utils.handleError(activity, error, true, false);

        List<ErrorData> stored = ErrorHandler.getErrorsToSend(activity);
        assertEquals(1, stored.size());
        assertEquals(new File(activity.getFilesDir(), "errors"), stored.get(0).errorFile.getParentFile());
        // Only the start is compared; the stored text begins with the exception's toString and may
        // continue after it.
        assertTrue(stored.get(0).getError().startsWith("java.lang.IllegalStateException: boom"));
        assertEquals(2, stored.get(0).getCount());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(error.toString(), shadowOf(dialog).getMessage().toString());

        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm(activity);
        Intent send = shadowOf(alarm.operation).getSavedIntent();
        // The alarm must start a service rather than an activity or a broadcast.
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(ErrorSenderService.class.getName(), send.getComponent().getClassName());
        assertEquals("http://errors.example/android/errorhandler.php", send.getStringExtra(ErrorSenderService.EXTRA_URL));

        ErrorSenderService service = Robolectric.buildService(ErrorSenderService.class, send).create().get();
        // The 10-second bound checks that the failed post ends quickly rather than waiting a long
        // time.
        long start = System.currentTimeMillis();
        service.onHandleIntent(send);
        assertTrue(System.currentTimeMillis() - start < 10000);
        assertEquals(1, ErrorHandler.getErrorsToSend(activity).size());
        assertTrue(stored.get(0).errorFile.exists());
        // The preference "ErrorHandler.sent" holds the time of the last attempt, which cannot be
        // earlier than start; it defaults to 0 when missing.
        long sent = PreferenceManager.getDefaultSharedPreferences(activity).getLong("ErrorHandler.sent", 0);
        assertTrue(sent >= start);
        // the next try: one interval after this attempt
        assertEquals(sent + 60 * 60 * 1000, nextAlarm(activity).triggerAtTime);
    }

    /** Out of memory is only logged; a missing activity and a permission error give a toast and store nothing. */
    @Test
    public void handleErrorBranches() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // These calls all run before any toast exists, so a null latest toast shows that the
        // OutOfMemoryError produced none.
        Utils.handleError(activity, new OutOfMemoryError("full"), true, true);
        assertNull(ShadowToast.getLatestToast());
        Utils.handleError(activity, new ActivityNotFoundException(), true, true);
        assertEquals(activity.getString(R.string.msg_activity_not_found), ShadowToast.getTextOfLatestToast());
        Utils.handleError(activity, new RuntimeException(new java.io.IOException("Permission denied")), true, true);
        assertEquals(activity.getString(R.string.msg_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(ErrorHandler.getErrorsToSend(activity).isEmpty());
        // The errors directory is not even created by these branches.
        assertFalse(new File(activity.getFilesDir(), "errors").exists());
    }
}
