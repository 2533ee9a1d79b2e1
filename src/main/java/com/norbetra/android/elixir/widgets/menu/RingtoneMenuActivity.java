/*
 * Lets the user pick the default phone ringtone. The list comes from a RingtoneManager cursor with
 * the current default checked. Tapping a row plays a preview and remembers the position. OK turns
 * that position back into a URI with a fresh manager and stores it as the default. Any preview is
 * stopped when the activity stops or another row is tapped.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.version.api.ApiHandler;

public class RingtoneMenuActivity extends ActivityExt {

	protected Cursor cursor;
	protected Ringtone ringtone;
	/**
	 * Null until a row is tapped; while null, OK closes without changing the default.
	 */
	protected Integer ringtonePosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApiHandler.getUI(this).setFinishOnTouchOutside();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_widget_menu_ringtone);

		final RingtoneManager manager = new RingtoneManager(this);
		manager.setType(RingtoneManager.TYPE_RINGTONE);
		Uri defaultUri = getDefaultUri();

		cursor = manager.getCursor();

		// Maps the cursor's title column to the single text view of each row.
		String[] from = { cursor.getColumnName(RingtoneManager.TITLE_COLUMN_INDEX) };
		int[] to = { android.R.id.text1 };

		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.item_list_choice, cursor, from, to);
		ListView content = (ListView) findViewById(R.id.content);
		content.setAdapter(adapter);
		content.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (defaultUri != null) {
			// Position of the current default in the manager's list, used to check and scroll to
			// it.
			int position = manager.getRingtonePosition(defaultUri);
			content.setItemChecked(position, true);
			content.setSelection(position);
		}

		content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stops the previous preview first, so only one ringtone plays at a time.
				stopPlaying();
				ringtonePosition = position;
				ringtone = manager.getRingtone(position);
				if (ringtone != null)
					ringtone.play();
			}
		});
	}

	protected Uri getDefaultUri() {
		return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen ends any preview still playing.
		stopPlaying();
	}

	public void onOk(View view) {
		if (ringtonePosition != null) {
			// A fresh manager maps the position to a URI. This relies on it listing ringtones in
			// the same order as the cursor shown. It maps positions of its own cursor only (null
			// without one), so the cursor is loaded first.
			RingtoneManager manager = new RingtoneManager(this);
			manager.getCursor();
			Uri uri = manager.getRingtoneUri(ringtonePosition);
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
		}

		finish();
	}

	private void stopPlaying() {
		// Null until the first tap, so there is nothing to stop before then.
		if (ringtone != null && ringtone.isPlaying())
			ringtone.stop();
	}

}
