/*
 * Runs the toggle named by the "id" extra directly on the calling thread, then finishes at once,
 * so the activity leaves no lasting screen.
 */
package com.norbetra.android.elixir.widgets;

import android.os.Bundle;
import android.view.Window;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.util.Utils;

/**
 * Activity which runs toggle with specified id
 *
 */
public class ToggleActivity extends ActivityExt {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ApiHandler.getUI(this).setFinishOnTouchOutside();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		String id = getIntent().getStringExtra("id");
		
		// A missing or empty id, or one with no matching toggle, just finishes without running
		// anything.
		if (Utils.notEmpty(id)) {
			Toggle toggle = Toggles.getToggle(this, id, null);
			if (toggle!=null) ToggleService.executeNotThread(this, toggle, null, null, false, false, null);
		}
		
		finish();
		
	}
}
