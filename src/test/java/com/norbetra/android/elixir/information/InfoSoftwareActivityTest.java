/*
 * Opens the software-information screen from the Information tile's long-press menu, with host
 * values planted beforehand. These are the model, Android ID, clipboard, a system feature, a
 * shared library, a Java property and the resource configuration. The test checks that each value
 * shows in its card or in the list dialog that card opens. The clipboard card is also edited,
 * which must write the clipboard and refresh the card. Background work runs inline, so every list
 * is built before its dialog is read.
 */
package com.norbetra.android.elixir.information;

import static com.norbetra.android.elixir.UserSteps.dialogRow;
import static com.norbetra.android.elixir.UserSteps.enterText;
import static com.norbetra.android.elixir.UserSteps.idle;
import static com.norbetra.android.elixir.UserSteps.startFromTile;
import static com.norbetra.android.elixir.information.InfoDeviceActivityTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.FeatureInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.information.software.BuildInfo;
import com.norbetra.android.elixir.information.software.ClipboardInfo;
import com.norbetra.android.elixir.information.software.EnvironmentInfo;
import com.norbetra.android.elixir.information.software.FeaturesInfo;
import com.norbetra.android.elixir.information.software.JavaInfo;
import com.norbetra.android.elixir.information.software.SharedLibsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class InfoSoftwareActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void dropProperty() {
        // System properties live for the whole JVM, so the planted one is removed to keep it out
        // of later tests.
        System.clearProperty("p10.property");
    }

    @Test
    public void longPressOnInformationShowsSoftwareSections() {
        // Configuration qualifiers chosen so that the locale shows as fr_CA and the screen size as
        // Large.
        RuntimeEnvironment.setQualifiers("fr-rCA-large");
        ShadowBuild.setModel("P10 phone");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "first text"));
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        FeatureInfo feature = new FeatureInfo();
        feature.name = "com.example.feature";
        pm.addSystemAvailableFeature(feature);
        pm.addSystemSharedLibraryName("com.example.shared");
        System.setProperty("p10.property", "p10 value");

        InfoSoftwareActivity activity = startFromTile(R.string.main_information, R.string.info_software_title,
                InfoSoftwareActivity.class).get();
        idle();

        // build, kernel, settings, configuration
        assertEquals("P10 phone", text(activity, R.id.model));
        String kernel = text(activity, R.id.kernel);
        // The kernel line must start with the usual version prefix and hold no opening
        // parenthesis.
        assertTrue(kernel, kernel.startsWith("Linux version") && !kernel.contains("("));
        assertEquals("a1b2c3", text(activity, R.id.android_id));
        assertEquals("fr_CA", text(activity, R.id.locale));
        assertEquals("Large", text(activity, R.id.screen_size));
        card(activity, BuildInfo.BuildView.class).performClick();
        idle();
        assertEquals("P10 phone", dialogRow(app.getString(R.string.build_model)).getValue().toString());

        // clipboard: view, then edit
        View clip = card(activity, ClipboardInfo.ClipboardView.class);
        assertEquals("first text", ((TextView) clip.findViewById(R.id.content)).getText().toString());
        clip.performClick();
        // Clicking the card opens an editor; the typed text goes to the system clipboard, and the
        // card shows it without being reopened.
        enterText("second text");
        assertEquals("second text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("second text", ((TextView) clip.findViewById(R.id.content)).getText().toString());

        // environment, features, Java properties, shared libraries: each opens its list
        card(activity, EnvironmentInfo.EnvironmentView.class).performClick();
        idle();
        // In the environment list each row is a variable name with its value as the row's help;
        // PATH is compared with this JVM's own value.
        assertEquals(System.getenv("PATH"), dialogRow("PATH").getHelp().toString());
        card(activity, FeaturesInfo.FeaturesView.class).performClick();
        idle();
        // Features and shared libraries are only looked up by name; finding the row is the check.
        dialogRow("com.example.feature");
        card(activity, JavaInfo.JavaView.class).performClick();
        idle();
        assertEquals("p10 value", dialogRow("p10.property").getHelp().toString());
        card(activity, SharedLibsInfo.SharedLibsView.class).performClick();
        idle();
        dialogRow("com.example.shared");
    }

    /**
     * Reads the shown text of a TextView found by id anywhere on the activity.
     */
    private static String text(InfoSoftwareActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
