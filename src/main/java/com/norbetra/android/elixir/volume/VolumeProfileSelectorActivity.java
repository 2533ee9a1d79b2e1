/*
 * Restores a saved volume profile, either straight from a profile id in the intent or after the
 * user picks one from a list. restoreData applies each stream volume the profile stores and shows
 * a toast. It then broadcasts the profile on VolumeProfilesToggle7's action as "id|name", the same
 * form the toggle's preference uses.
 */
package com.norbetra.android.elixir.volume;

import android.content.Context;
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
import com.norbetra.android.elixir.version.api.AudioApi;
import com.norbetra.android.elixir.version.data.StreamData;
import com.norbetra.android.elixir.version.toggle.v7.VolumeProfilesToggle7;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

public class VolumeProfileSelectorActivity extends ActivityExt implements AsyncTaskExt.AsyncTaskExtListener<Void, Void> {

    public static String EXTRA_PROFILE_ID = "com.norbetra.android.elixir.volume.PROFILE_ID";

    protected ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	CommonUIUtils.setFinishOnTouchOutside(this);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_volume_profile_selector);

	VolumeProfiles profiles = new VolumeProfiles(this);

	// With no saved profiles there is nothing to pick, so the activity closes at once.
	if (profiles.isEmpty()) {
	    finish();
	    return;
	}

	// a profile passed in the intent is restored directly without showing the list
	VolumeProfile selectedProfile = profiles.getProfile(getIntent().getIntExtra(EXTRA_PROFILE_ID, -1));
	if (selectedProfile != null) {
	    // The content view is hidden while the profile is applied and the activity finishes.
	    findViewById(R.id.view).setVisibility(View.GONE);
	    restoreData(this, selectedProfile);
	    finish();
	    return;
	}

	ArrayAdapterExt<VolumeProfile> adapter = new ArrayAdapterExt<VolumeProfile>(this, R.layout.item_list,
		profiles.getProfiles());
	list = (ListView) findViewById(R.id.content);
	list.setAdapter(adapter);

	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Invalid positions and null items are ignored; any other click restores that profile and
		// closes the selector.
		if (position != AdapterView.INVALID_POSITION) {
		    VolumeProfile profile = (VolumeProfile) list.getAdapter().getItem(position);
		    if (profile != null) {
			restoreData(view.getContext(), profile);
			finish();
		    }
		}
	    }
	});

	View button = findViewById(R.id.button_edit);
	button.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		// Opens the volume screen without closing this selector.
		MyActions.getVolume(view.getContext()).execute(view.getContext());
	    }
	});

    }

    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, Void> task) {
    }

    @Override
    public void onTaskPostExecute(AsyncTaskExt<Void, Void> task, Void param, Throwable throwable) {
	// A task error goes to Utils.handleError and leaves the activity open; success closes it.
	if (throwable != null)
	    Utils.handleError(this, throwable, true, true);
	else
	    finish();
    }

    public static void restoreData(Context context, VolumeProfile profile) {
	AudioApi audioApi = ApiHandler.getAudio(context);

	StringBuilder sb = new StringBuilder();
	// Only streams reported by the audio API are considered, and only those the profile holds a
	// volume for are changed, so others keep their level. For example, a profile storing only
	// stream 2 at 5 sets that one stream and logs "2->5 ".
	for (StreamData data : audioApi.getStreamData()) {
	    int type = data.getType();
	    Integer volume = profile.getStreamVolume(type);
	    if (volume != null) {
		VolumeActivity.setVolume(context, type, volume, false);
		sb.append(data.getType() + "->" + volume + " ");
	    }
	}

	Utils.logI("Change volumes: " + sb.toString());
	Utils.notifyToast(context, R.string.volume_restored, false);

	Intent intent = new Intent(VolumeProfilesToggle7.ACTION);
	intent.putExtra(VolumeProfilesToggle7.EXTRA_SELECTED, profile.id + "|" + profile.name);
	context.sendBroadcast(intent);
    }

}
