/*
 * Builds a selectable TextView inside a ScrollView, titled with the file's name, then reads the
 * whole file on a background task and shows the text; on a read error it reports the error and
 * closes.
 */
package com.norbetra.android.elixir.files;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;

/**
 * Shows the file named by EXTRA_PATH as plain text, read in the background.
 */
public class ViewTextFileActivity extends ActivityExt implements AsyncTaskExt.AsyncTaskExtListener<Void, String> {

	public static String EXTRA_PATH = "path";

	protected TextView text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing EXTRA_PATH gives a null string, and new File(null) throws NullPointerException
		// here.
		final File file = new File(getIntent().getStringExtra(EXTRA_PATH));
		setTitle(file.getName());

		text = new TextView(this);
		text.setTextIsSelectable(true);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);

		// This activity is the listener, so onTaskPostExecute receives either the file text or the
		// error.
		new AsyncTaskExt<Void, String>(this, "", this, true) {
			@Override
			protected String executeInBackground() throws Exception {
				return IOUtils.readFile(file);
			}
		}.execute();
	}

	public void onTaskPreExecute(AsyncTaskExt<Void, String> task) {
	}

	public void onTaskPostExecute(AsyncTaskExt<Void, String> task, String result, Throwable error) {
		if (error != null) {
			Utils.handleError(this, error, true, true);
			// Closing prevents an empty viewer from staying on screen.
			finish();
		} else
			text.setText(result);
	}

}
