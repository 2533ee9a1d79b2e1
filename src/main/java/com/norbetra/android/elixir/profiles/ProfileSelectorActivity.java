/*
 * Dialog-style activity that activates a profile, either the one whose id arrives in
 * EXTRA_PROFILE_ID or one the user taps in a list. With no saved profiles it opens the profile
 * editor and closes. Activation runs through ProfileBroadcastReceiver.activateProfile with this
 * activity as listener, and onTaskPostExecute closes the activity on success or reports the error.
 * onEditor opens the editor, passing the checked row's profile id when there is one.
 */
package com.norbetra.android.elixir.profiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

public class ProfileSelectorActivity extends ActivityExt implements AsyncTaskExt.AsyncTaskExtListener<Void, Void> {

    public static String EXTRA_PROFILE_ID = "com.norbetra.android.elixir.profiles.PROFILE_ID";

    protected ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApiHandler.getUI(this).setFinishOnTouchOutside();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profile_selector);

        Profiles profiles = new Profiles(this);
        // With nothing to choose from, the editor opens instead; list is still null here, so
        // onEditor passes a null profile id.
        if (profiles.isEmpty()) {
            onEditor(null);
            finish();
            return;
        }

        Intent intent = getIntent();
        int profileId = intent.getIntExtra(EXTRA_PROFILE_ID, -1);
        Profile profile = profiles.getProfile(profileId);
        // A missing extra yields -1, which addProfile never hands out because it counts up from 0,
        // so in that case the list is shown.
        if (profile != null) {
            View view = findViewById(R.id.view);
            // The chooser is hidden because the profile is already known; the activity stays open
            // only until the task reports back.
            view.setVisibility(View.GONE);
            ProfileBroadcastReceiver.activateProfile(this, this, true, profile);
        } else {
            ArrayAdapterExt<Profile> adapter = new ArrayAdapterExt<Profile>(this, R.layout.item_list,
                    profiles.getProfiles());
            list = (ListView) findViewById(R.id.content);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // -1 is ListView's invalid position; such clicks are ignored.
                    if (position != -1) {
                        Profile profile = (Profile) list.getAdapter().getItem(position);
                        if (profile != null)
                            ProfileBroadcastReceiver.activateProfile(ProfileSelectorActivity.this,
                                    ProfileSelectorActivity.this, true, profile);
                    }
                }
            });
        }
    }

    public void onEditor(View view) {
        Integer profileId = null;
        if (list != null) {
            // getCheckedItemPosition returns -1 when nothing is checked or no choice mode is set,
            // and the editor then opens with a null id.
            int pos = list.getCheckedItemPosition();
            if (pos != -1) {
                Profile profile = (Profile) list.getAdapter().getItem(pos);
                if (profile != null)
                    profileId = profile.getId();
            }
        }

        MyActions.getProfiles(this, profileId).execute(this);
        // The activity closes right after starting the editor action, whether onEditor came from a
        // click or from onCreate.
        finish();
    }

    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, Void> task) {
    }

    @Override
    public void onTaskPostExecute(AsyncTaskExt<Void, Void> task, Void result, Throwable error) {
        // On error the activity stays open and Utils.handleError reports the error; on success it
        // closes.
        if (error != null)
            Utils.handleError(this, error, true, true);
        else
            finish();
    }
}
