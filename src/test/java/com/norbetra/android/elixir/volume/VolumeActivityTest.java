/*
 * Drives the volume screen's sliders, saves the resulting volumes as a named profile, changes
 * them, and then restores them through the profile selector. The AudioManager shadow keeps stream
 * volumes between the two activities. The internal "profiles/volumes.props" file carries the saved
 * profile from the save step to the selector. The steps must run in this order: the sliders move
 * before the save, and the volumes change before the selector opens, so that the restore can be
 * seen.
 */
package com.norbetra.android.elixir.volume;

import static com.norbetra.android.elixir.UserSteps.enterText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.types.VolumeProfilesToggleType;

import java.io.File;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VolumeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same AudioManager that the activity's slider listeners write to, so the assertions read
     * the volumes back from it.
     */
    private final AudioManager audio = app.getSystemService(AudioManager.class);

    /** a slider sets its stream; the volumes are saved as a profile and the profile selector restores them. */
    @Test
    public void slidersSetVolumesThatAProfileSavesAndTheSelectorRestores() throws Exception {
        // Granted before the activity is built, so any check the activity makes at setup already
        // sees notification policy access.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // a shortcut widget's volume-profiles slot listens for the selector's broadcast
        app.registerReceiver(new WidgetBroadcastReceiver(), VolumeProfilesToggleType.INSTANCE.getEventIntentFilter());
        // setup() takes the activity through create, start and resume, using the launch intent
        // that MyActions builds for the volume screen.
        VolumeActivity activity = Robolectric.buildActivity(VolumeActivity.class, MyActions.getVolume(app).getIntent()).setup().get();

        View rows = activity.findViewById(R.id.content);
        // Each slider row is found by a tag equal to its stream constant.
        SeekBar music = rows.findViewWithTag(AudioManager.STREAM_MUSIC);
        // Calling the listener with fromUser true stands in for a drag. Progress 5 becomes stream
        // volume 5, as the next line checks.
        shadowOf(music).getOnSeekBarChangeListener().onProgressChanged(music, 5, true);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Setting the music volume leaves the ringer mode at normal.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        SeekBar alarm = rows.findViewWithTag(AudioManager.STREAM_ALARM);
        shadowOf(alarm).getOnSeekBarChangeListener().onProgressChanged(alarm, 3, true);

        // saved under a name: the receiver writes the profiles file
        activity.savePressed(null);
        // The typed name " Quiet " is stored trimmed, as "Quiet".
        enterText(" Quiet ");
        assertEquals(app.getString(R.string.volume_saved), ShadowToast.getTextOfLatestToast());
        // Profiles are stored as "<id>.name" and "<id>.volume.<stream>" keys, and the first saved
        // profile gets id 0.
        Properties saved = IOUtil.readProperties(new File(IOUtil.getInternalDirectory(app, "profiles"), "volumes.props"));
        assertEquals("Quiet", saved.getProperty("0.name"));
        assertEquals("5", saved.getProperty("0.volume." + AudioManager.STREAM_MUSIC));
        assertEquals("3", saved.getProperty("0.volume." + AudioManager.STREAM_ALARM));

        // other volumes, then the selector (as the volume-profiles toggle opens it) restores the profile
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        // Values that differ from the profile's 5 and 3, so a successful restore is visible.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 7, 0);
        Intent selectorIntent = MyActions.getVolumeProfileSelector(app, null).getIntent();
        VolumeProfileSelectorActivity selector = Robolectric.buildActivity(VolumeProfileSelectorActivity.class, selectorIntent).setup().get();
        ListView list = selector.findViewById(R.id.content);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Quiet", list.getAdapter().getItem(0).toString());
        shadowOf(list).performItemClick(0);
        // Runs the work that the click posted on the main looper before the volumes are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(app.getString(R.string.volume_restored), ShadowToast.getTextOfLatestToast());
        // After restoring, the selector finishes and the volume-profiles toggle reports state 0.
        assertTrue(selector.isFinishing());
        assertEquals(0, Toggles.getVolumeProfilesToggle(app).getState());
    }
}
