/*
 * Robolectric test of the CPU governor chooser. It points the two static cpufreq file paths in
 * CpuApi7 at files in a temporary folder, so the listing and the write work on known content. The
 * fields keep the real paths from construction, and backToSys puts them back after each test so
 * the swap cannot leak into later tests. The test checks the toggle reads state 0, opens the list
 * through the toggle's action and taps the second governor. It then checks the file content, the
 * closing dialog and the toggle's new state and label.
 */
package com.norbetra.android.elixir.cpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.version.api.v7.CpuApi7;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CpuGovernorsActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read before the test replaces them, so backToSys can restore the paths other tests expect.
     */
    private final Object available = ReflectionHelpers.getStaticField(CpuApi7.class, "FILE_AVAILABLE_GOVERNORS");
    private final Object current = ReflectionHelpers.getStaticField(CpuApi7.class, "FILE_GOVERNOR");

    @After
    public void backToSys() {
        ReflectionHelpers.setStaticField(CpuApi7.class, "FILE_AVAILABLE_GOVERNORS", available);
        ReflectionHelpers.setStaticField(CpuApi7.class, "FILE_GOVERNOR", current);
    }

    /**
     * the governors cpufreq offers are listed and a tapped one is written through su. The cpufreq files are files
     * made here (this machine's /sys is never written), open to everyone since su runs its command without rights.
     */
    @Test
    public void governorsAreListedAndTheTappedOneIsSet() throws Exception {
        // Runs AsyncTask work inline, so reading the governors and the write through su both
        // finish within the looper idles below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File cpufreq = folder.newFolder("cpufreq");
        File availableFile = new File(cpufreq, "scaling_available_governors");
        File governorFile = new File(cpufreq, "scaling_governor");
        // Space-separated, with a trailing space and newline as cpufreq writes it; the list must
        // still come out as exactly three entries, so no empty entry may appear.
        Files.write(availableFile.toPath(), "ondemand powersave performance \n".getBytes(StandardCharsets.US_ASCII));
        Files.write(governorFile.toPath(), "ondemand\n".getBytes(StandardCharsets.US_ASCII));
        folder.getRoot().setExecutable(true, false);
        cpufreq.setExecutable(true, false);
        // Only the governor file is made writable; the list of available governors is only ever
        // read.
        governorFile.setWritable(true, false);
        ReflectionHelpers.setStaticField(CpuApi7.class, "FILE_AVAILABLE_GOVERNORS", availableFile);
        ReflectionHelpers.setStaticField(CpuApi7.class, "FILE_GOVERNOR", governorFile);
        // With the governor file at ondemand, the toggle reports state 0 before anything is
        // tapped.
        assertEquals(0, Toggles.getCpuGovernorToggle(app).getState());

        // opened as the CPU governor toggle opens it
        CpuGovernorsActivity activity = Robolectric.buildActivity(CpuGovernorsActivity.class, MyActions.getCpuGovernors(app).getIntent())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.content);
        ListAdapter governors = list.getAdapter();
        assertEquals(3, governors.getCount());
        // Items keep the file's order: ondemand, powersave, performance, so position 1 is
        // powersave.
        assertEquals("powersave", governors.getItem(1).toString());

        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Trimmed because the written value may end with a newline.
        assertEquals("powersave", new String(Files.readAllBytes(governorFile.toPath()), StandardCharsets.US_ASCII).trim());
        assertTrue(activity.isFinishing());
        Toggle toggle = Toggles.getCpuGovernorToggle(app);
        // State 1 follows from powersave now being the set governor, and the label carries the
        // governor's name.
        assertEquals(1, toggle.getState());
        assertEquals("powersave", toggle.getStateData().label.toString());
    }
}
