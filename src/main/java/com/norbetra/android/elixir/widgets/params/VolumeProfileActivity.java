/*
 * A single-choice list of saved volume profiles, built on ListActivity. Each option is keyed by
 * the profile id as decimal text and labelled with the profile name. An extra button added to the
 * buttons row runs the action that MyActions.getVolume returns.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.volume.VolumeProfile;
import com.norbetra.android.elixir.volume.VolumeProfiles;

import java.util.ArrayList;

public class VolumeProfileActivity extends ListActivity implements AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout buttons = (LinearLayout) findViewById(R.id.buttons);

		Button changeVolumeB = new Button(this);
		changeVolumeB.setText(R.string.volume_title);
		changeVolumeB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyActions.getVolume(v.getContext()).execute(v.getContext());
			}
		});
		// A width of 0 with weight 1 makes the button share the row's width with any other
		// weighted views.
		buttons.addView(changeVolumeB, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	@Override
	protected boolean getMultiple(Intent intent) {
		return false;
	}

	@Override
	protected boolean getAutoselect() {
		return false;
	}

	@Override
	protected ArrayList<ListItem> getOptions(Intent intent) {
		VolumeProfiles profiles = new VolumeProfiles(this);
		ArrayList<ListItem> options = new ArrayList<ListItem>();
		for (VolumeProfile profile : profiles.getProfiles())
			options.add(new ListItem(Integer.toString(profile.getId()), profile.getName()));
		return options;
	}

}
