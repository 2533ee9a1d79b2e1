/*
 * Lets the user send feedback by mail. The send button reads two checkboxes and starts a SendTask,
 * which gathers optional device and app details and log lines in the background. When the task
 * finishes, the activity appends that text to what the user typed and opens an email intent. The
 * activity closes itself once that intent returns. It is its own task listener, so the result
 * arrives through onTaskPostExecute.
 */
package com.norbetra.android.elixir.help;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.information.software.OsInfo;
import com.norbetra.android.elixir.util.IdUtil;
import com.norbetra.android.logcat.Logcat;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class ContactActivity extends ActivityExt implements AsyncTaskExt.AsyncTaskExtListener<Void, String> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact);

        setMainIconActions();
    }

    /**
     * Called from the layout with the clicked view; the checkbox states are read once here and
     * copied into the task, so later changes to them have no effect.
     */
    public void send(View view) {
        boolean attachInfo = ((CheckBox) findViewById(R.id.attach_info)).isChecked();
        boolean attachLogs = ((CheckBox) findViewById(R.id.attach_logs)).isChecked();
        new SendTask(this, this, attachInfo, attachLogs).execute();
    }

    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, String> task) {
    }

    @Override
    public void onTaskPostExecute(AsyncTaskExt<Void, String> task, String info, Throwable t) {
        // Subject and body are read when the task ends, not when send was pressed, so edits made
        // in the meantime are included.
        EditText subjectET = (EditText) findViewById(R.id.subject);
        EditText contentET = (EditText) findViewById(R.id.content);
        StringBuilder content = new StringBuilder(contentET.getText().toString());
        // A null info leaves just the typed text; the Throwable argument is not consulted.
        if (info != null)
            content.append(info);
        Intent intent = IntentUtils.generateEmailIntent("feedback@mail.example", subjectET.getText().toString(),
                content.toString(), null);
        // Started for a result so that onActivityResult can close this screen once the mail app
        // returns.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int request, int resultCode, Intent data) {
        // Finishes whatever the request or result code, including a cancelled mail.
        finish();
    }

    /**
     * Background job whose String result is the report appended to the mail. It is a static class
     * and receives its context and listener through the constructor.
     */
    public static class SendTask extends AsyncTaskExt<Void, String> {

        protected boolean attachInfo;

        protected boolean attachLogs;

        public SendTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, String> listener, boolean attachInfo,
                boolean attachLogs) {
            super(context, "", listener, true);
            this.attachInfo = attachInfo;
            this.attachLogs = attachLogs;
        }

        @Override
        protected String executeInBackground() throws Exception {
            StringBuilder sb = new StringBuilder();

            if (attachInfo) {
                // Each section starts with a blank line so it stays apart from the user's text.
                sb.append("\n\n*** INFO ***");

                sb.append("\nbuild_manufacturer: ").append(Build.MANUFACTURER);
                sb.append("\nbuild_model: ").append(Build.MODEL);
                sb.append("\nandroid_version_release: ").append(Build.VERSION.RELEASE);
                sb.append("\nandroid_version_sdk: ").append(Integer.toString(Build.VERSION.SDK_INT));
                sb.append("\nrom: ").append(OsInfo.getRom(context));

                PackageManager pm = context.getPackageManager();
                // Flag 0 asks only for basic package data; a NameNotFoundException would leave
                // this method through its throws clause.
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                sb.append("\npackage_name: ").append(info.packageName);
                sb.append("\npackage_version_name: ").append(info.versionName);
                sb.append("\npackage_version_code: ").append(Integer.toString(info.versionCode));
                // Only the hashCode of the generated device id is sent, written as a decimal
                // integer.
                sb.append("\nhash: ").append(Integer.toString(IdUtil.generateDeviceId(context).hashCode()));
            }

            if (attachLogs) {
                sb.append("\n\n*** LOGS ***");
                Logcat logcat = new Logcat();
                if (logcat.isLogAvailable()) {
                    List<Object> entries = null;
                    // Structured entries are tried first. If that throws, plain lines in time
                    // format are tried. If that also throws, the error is logged and entries stays
                    // null.
                    try {
                        // Both kinds of result are copied into a List<Object>, so the loop below
                        // can print either one through toString.
                        entries = new LinkedList<Object>(logcat.readLogcatEntries());
                    } catch (Throwable t) {
                        try {
                            entries = new LinkedList<Object>(logcat.readLogcatLines(Logcat.FORMAT_TIME));
                        } catch (Throwable tt) {
                            Utils.log(tt);
                        }
                    }
                    // The same message covers both cases: logcat is unavailable, or both reads
                    // failed.
                    if (entries != null)
                        for (Object entry : entries)
                            sb.append("\n").append(entry.toString());
                    else
                        sb.append("\nNot available in this device.");
                } else
                    sb.append("\nNot available in this device.");
            }

            // Empty when neither box is checked.
            return sb.toString();
        }

    }
}
