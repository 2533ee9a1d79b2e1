/*
 * Activates a saved profile when a broadcast arrives, picking it by integer id first and by name
 * as a fallback. Profiles are loaded again from storage on every broadcast.
 */
package com.norbetra.android.elixir.profiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.ui.task.AsyncTaskExt;

public class ProfileBroadcastReceiver extends BroadcastReceiver {

    public static String EXTRA_PROFILE_ID = "profile_id";
    public static String EXTRA_PROFILE_NAME = "profile_name";

    @Override
    public void onReceive(Context context, Intent intent) {
        Profiles profiles = new Profiles(context);

        int profileId = intent.getIntExtra(EXTRA_PROFILE_ID, -1);
        // -1 stands for a missing id extra; a missing or unknown id falls through to the name
        // lookup, so an intent with id 7 that matches nothing and name "Home" still activates
        // "Home".
        if (profileId != -1) {
            Profile profile = profiles.getProfile(profileId);
            if (profile != null) {
                activateProfile(context, null, false, profile);
                return;
            }
        }

        String name = intent.getStringExtra(EXTRA_PROFILE_NAME);
        if (name != null) {
            Profile profile = profiles.getProfile(name);
            if (profile != null)
                activateProfile(context, null, false, profile);
        }
    }

    /**
     * Shared entry point also used by ProfileSelectorActivity; the receiver passes no listener and
     * no progress display.
     */
    public static void activateProfile(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, Void> listener,
            boolean showProgress, Profile profile) {
        // Starts the task and returns at once; onReceive does not wait for activation to finish.
        new ActivateProfileTask(context, profile, listener, showProgress).execute();
    }

}
