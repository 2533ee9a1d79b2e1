/*
 * Shows the app's changelog as a list without dividers. onCreate builds an XmlParser over the raw
 * changelog resource and an adapter bound to an empty ChangeLog's rows, then starts
 * ParseAsyncTask. The task reads the file off the main thread and appends the parsed rows to that
 * same adapter when it finishes.
 */
package com.norbetra.android.elixir;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.norbetra.android.elixir.gui.ListActivityExt;
import com.norbetra.android.util.Utils;

import it.gmariotti.changelibs.library.internal.ChangeLog;
import it.gmariotti.changelibs.library.internal.ChangeLogAdapter;
import it.gmariotti.changelibs.library.internal.ChangeLogRow;
import it.gmariotti.changelibs.library.parser.XmlParser;

public class ChangelogActivity extends ListActivityExt {

	public ListView getContent() {
		return content;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.changelog_title);

		setContentView(R.layout.activity_changelog);

		content = (ListView) findViewById(R.id.changelog);
		content.setDivider(null);
		content.setDividerHeight(0);

		// Any failure while setting up the parser or adapter is only logged, which leaves the list
		// empty.
		try {
			XmlParser parser = new XmlParser(this, R.raw.changelog);
			ChangeLog changeLog = new ChangeLog();
			ChangeLogAdapter adapter = new ChangeLogAdapter(this, changeLog.getRows());
			adapter.setmRowLayoutId(R.layout.changelogrow_layout);
			adapter.setmRowHeaderLayoutId(R.layout.changelogrowheader_layout);

			// The task's rows reach the list through the shared adapter, so attaching the adapter
			// after execute still shows them once onPostExecute notifies it.
			new ParseAsyncTask(adapter, parser).execute();

			content.setAdapter(adapter);
		} catch (Exception ex) {
			Utils.log(ex);
		}
	}

	protected static class ParseAsyncTask extends AsyncTask<Void, Void, ChangeLog> {
		private ChangeLogAdapter mAdapter;
		private XmlParser mParser;

		ParseAsyncTask(ChangeLogAdapter adapter, XmlParser parser) {
			this.mAdapter = adapter;
			this.mParser = parser;
		}

		@Override
		protected ChangeLog doInBackground(Void... argVoids) {
			// A null parser or any parse error yields null, which onPostExecute ignores.
			try {
				if (mParser != null)
					return mParser.readChangeLogFile();
			} catch (Exception ex) {
				Utils.log(ex);
			}

			return null;
		}

		@Override
		protected void onPostExecute(ChangeLog result) {
			if (result != null) {
				// Bulk addAll is used only from API level 11; earlier levels add each row singly.
				if (Build.VERSION.SDK_INT >= 11)
					mAdapter.addAll(result.getRows());
				else if (result.getRows() != null) {
					for (ChangeLogRow cr : result.getRows())
						mAdapter.add(cr);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

}
