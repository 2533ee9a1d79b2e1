/*
 * Checks where VolumeProfiles gets its profiles. When no file exists, it takes over the older
 * preferences and writes them to both an internal and an external "volumes.props". Later it reads
 * whichever copy has the newer "timestamp". The preferences hold the names as one "|"-separated
 * string, and each volume as "prefStreamVolume_<name>_<stream>". Each new VolumeProfiles instance
 * reads the stored state again, so the test builds one after each change to the files.
 */
package com.norbetra.android.elixir.volume;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;

import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.util.IOUtils;

import java.io.File;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumeProfilesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Lists the profiles as "id:name" joined by spaces, with the trailing space trimmed. For
     * example, one profile with id 4 named Car gives "4:Car".
     */
    private static String names(VolumeProfiles profiles) {
        StringBuilder result = new StringBuilder();
        for (VolumeProfile profile : profiles.getProfiles())
            result.append(profile.getId()).append(':').append(profile.getName()).append(' ');
        return result.toString().trim();
    }

    /** Profiles come from the older preferences when no file exists, and from the newer of the two files after. */
    @Test
    public void oldPreferencesAreTakenOverAndTheNewerFileWins() throws Exception {
        // Reported mounted so the external copy can be written and read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The order in this string gives the ids: Night becomes 0 and Day becomes 1.
        PreferencesUtil.putString(app, "prefVolumeProfiles", "Night|Day");
        PreferencesUtil.putInt(app, "prefStreamVolume_Night_" + AudioManager.STREAM_MUSIC, 2);
        PreferencesUtil.putInt(app, "prefStreamVolume_Day_" + AudioManager.STREAM_MUSIC, 9);
        PreferencesUtil.putInt(app, "prefStreamVolume_Day_" + AudioManager.STREAM_ALARM, 6);

        // no file: taken over from the preferences, numbered in their order, and written to both files
        VolumeProfiles profiles = new VolumeProfiles(app);
        // Lets any work the constructor posted to the main looper run before the profiles and
        // files are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, profiles.getProfiles().size());
        assertEquals("Night", profiles.getProfile(0).getName());
        assertEquals("Day", profiles.getProfile(1).getName());
        assertEquals(Integer.valueOf(9), profiles.getProfile(1).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(Integer.valueOf(6), profiles.getProfile(1).getStreamVolume(AudioManager.STREAM_ALARM));
        // Night had no alarm preference, so its alarm volume is null rather than a default.
        assertEquals(null, profiles.getProfile(0).getStreamVolume(AudioManager.STREAM_ALARM));
        File internal = new File(IOUtil.getInternalDirectory(app, "profiles"), "volumes.props");
        File external = new File(IOUtils.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, "KEEP", "profiles", false), "volumes.props");
        // After the takeover, both copies hold the same properties.
        assertEquals(IOUtil.readProperties(internal), IOUtil.readProperties(external));

        // a newer external copy (another install's) replaces them and is copied inside
        Properties newer = new Properties();
        // One more than the internal copy's timestamp, so the external copy counts as newer.
        newer.setProperty("timestamp", Long.toString(Long.parseLong(IOUtil.readProperties(internal).getProperty("timestamp")) + 1));
        newer.setProperty("4.name", "Car");
        newer.setProperty("4.volume." + AudioManager.STREAM_MUSIC, "12");
        IOUtil.saveProps(newer, external);
        profiles = new VolumeProfiles(app);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the external copy's profile remains, and its id 4 comes from its keys without
        // renumbering.
        assertEquals("4:Car", names(profiles));
        assertEquals(Integer.valueOf(12), profiles.getProfile(4).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Car", IOUtil.readProperties(internal).getProperty("4.name"));

        // an older external copy is not read
        newer.setProperty("timestamp", "1");
        newer.setProperty("4.name", "Old");
        IOUtil.saveProps(newer, external);
        assertEquals("4:Car", names(new VolumeProfiles(app)));
    }
}
