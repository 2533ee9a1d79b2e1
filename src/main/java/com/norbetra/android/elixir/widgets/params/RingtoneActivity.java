/*
 * A ringtone picker used by RingtoneParameter. It takes the current sound URI from EXTRA_VALUE as
 * the default selection, and on OK it returns the chosen ringtone's URI under EXTRA_RESULT. The
 * result is preset to cancelled, so backing out, or pressing OK with nothing selected, reports
 * RESULT_CANCELED.
 */
package com.norbetra.android.elixir.widgets.params;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.norbetra.android.elixir.widgets.menu.RingtoneMenuActivity;

public class RingtoneActivity extends RingtoneMenuActivity {

	public static String EXTRA_VALUE = "com.norbetra.android.elixir.widgets.params.VALUE";
	public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.params.RESULT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setResult(Activity.RESULT_CANCELED);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Uri getDefaultUri() {
		// This can be null, because RingtoneParameter adds the extra only when it already holds a
		// value.
		return getIntent().getParcelableExtra(EXTRA_VALUE);
	}

	@Override
	public void onOk(View v) {
		if (ringtonePosition != null) {
			// The manager maps positions of its own cursor only, so the cursor is loaded first.
			RingtoneManager manager = new RingtoneManager(this);
			manager.getCursor();
			Uri uri = manager.getRingtoneUri(ringtonePosition);

			Intent result = new Intent();
			result.putExtra(EXTRA_RESULT, uri);
			setResult(Activity.RESULT_OK, result);
		}

		finish();
	}

}
