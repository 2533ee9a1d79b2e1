/*
 * Checks the report screen's HTML file and how it is handed to mail. The first test seeds a
 * battery broadcast, an Android ID, a light sensor, one user package and one system package, then
 * generates the report from the tile. It reads the file back and looks for each section heading
 * and selected rows. It then shares the file and regenerates it with the sensitive box ticked. The
 * second test removes external storage and expects a toast and no file. AsyncTasks run inline, so
 * idle() after a click is enough for the file to be written.
 */
package com.norbetra.android.elixir.report;

import static com.norbetra.android.elixir.UserSteps.clickButton;
import static com.norbetra.android.elixir.UserSteps.idle;
import static com.norbetra.android.elixir.UserSteps.startFromTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;
import android.widget.CheckBox;

import com.norbetra.android.elixir.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInPlace() {
        // Runs AsyncTask work on the calling thread for every test in this class.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void reportTileWritesEverySectionAndMailsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A sticky broadcast is read without a live receiver. The report is expected to show the
        // raw level 21, not 21 out of 50 as 42 percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 21)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        // A recognizable Android ID that must stay out of the report until the sensitive option is
        // on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(light).setName("Test light sensor");
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(light);
        // Flag 0 makes Notes a user app, while FLAG_SYSTEM puts Dialer in the system group, which
        // the report lists before the user group.
        installApp("com.example.notes", "Notes", "2.1", 0);
        installApp("com.example.dialer", "Dialer", "9.0", ApplicationInfo.FLAG_SYSTEM);

        ReportActivity activity = startFromTile(R.string.main_report, 0, ReportActivity.class).get();
        clickButton(activity, R.string.report_generate);
        idle();
        File report = reportFile();
        String html = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);

        // a section per device card, software section, sensor and application group
        for (int name : new int[] { R.string.info_device_battery, R.string.info_device_cpu, R.string.info_device_memory,
                R.string.info_device_wifi, R.string.info_device_display, R.string.info_software_build, R.string.info_software_os,
                R.string.info_software_configuration, R.string.info_software_java, R.string.report_system_applications,
                R.string.report_user_applications })
            assertTrue(activity.getString(name), html.contains("<h2>" + activity.getString(name) + "</h2>"));
        // The light sensor's section heading is sensors_name_5, and 5 is the value of
        // Sensor.TYPE_LIGHT.
        assertTrue(html.contains("<h2>" + activity.getString(R.string.sensors_name_5) + "</h2>"));
        assertTrue(html.contains(">Test light sensor</td>"));
        assertTrue(html.contains(">" + activity.getString(R.string.battery_level) + "</td><td class=\"right\">21</td>"));
        assertTrue(html.contains(">" + activity.getString(R.string.os_kernel) + "</td><td class=\"right\">Linux version"));
        assertTrue(html.contains(">Notes</td><td class=\"right\">2.1</td>"));
        assertTrue(html.contains(">file.separator</td><td class=\"right\">/</td>"));
        // The expected PATH row is built from the same environment variable, with colons turned
        // into comma separators as the report prints them.
        assertTrue(html.contains(">PATH</td><td class=\"right\">" + System.getenv("PATH").replace(":", ", ") + "</td>"));
        // Dialer must come before the user-apps heading, which places it in the system group.
        assertTrue(html.indexOf(">Dialer</td>") < html.indexOf("<h2>" + activity.getString(R.string.report_user_applications)));
        assertFalse(html.contains("a1b2c3"));

        // the e-mail intent carries the file
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button leads to an ACTION_SEND intent carrying the file URI and
        // the report subject.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Uri.fromFile(report), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(activity.getString(R.string.report_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // the sensitive option adds its rows
        ((CheckBox) activity.findViewById(R.id.cb_sensitive)).setChecked(true);
        // Regenerating overwrites the same file, so the HTML is read from it again.
        clickButton(activity, R.string.report_generate);
        idle();
        html = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains(">" + activity.getString(R.string.system_settings_android_id) + "</td><td class=\"right\">a1b2c3</td>"));
    }

    @Test
    public void withoutExternalStorageNoReportIsMade() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ReportActivity activity = startFromTile(R.string.main_report, 0, ReportActivity.class).get();
        clickButton(activity, R.string.report_generate);
        idle();
        assertEquals(activity.getString(R.string.msg_no_external_storage), ShadowToast.getTextOfLatestToast());
        // reportFile is a fixed path, so this proves nothing was written there.
        assertFalse(reportFile().exists());
    }

    /** Under the app's external folder: Android/data/<package>/files on the external storage. */
    private static File reportFile() {
        // The package segment is written out literally rather than taken from the app's package
        // name.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.norbetra.android.elixir/files/report/report.html");
    }

    private void installApp(String packageName, String label, String version, int flags) {
        // Only package name, version, label and flags are filled in; nonLocalizedLabel supplies
        // the label without a string resource.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
