/*
 * Reuses the browser as a picker that returns a path to its caller. Tapping a file returns that
 * file; in folders-only mode, files do nothing and an OK button returns the directory currently
 * shown. A non-empty text filter is returned as well.
 */
package com.norbetra.android.elixir.files;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.Utils;

public class PickFileActivity extends FilesActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (onlyFolders) {
			Button ok = (Button) findViewById(R.id.button_ok);
			ok.setVisibility(View.VISIBLE);
			ok.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					sendResult(state.currentNode, Utils.coalesce(Utils.toString(content.getTextFilter()), ""));
				}
			});
		}

		// The result defaults to cancelled, so leaving without picking reports no choice.
		setResult(RESULT_CANCELED);

		getWindow().setLayout(CommonUIUtils.MATCH_PARENT, CommonUIUtils.MATCH_PARENT);
	};

	protected void processItemClicked(View view, Item item) {
		if (item.isDirectory()) {
			setCurrentNode(item);
		} else {
			if (!onlyFolders) sendResult(item, Utils.coalesce(Utils.toString(content.getTextFilter()), ""));
		}
	};

	/**
	 * A null item sends nothing and leaves the activity open; otherwise the result is set and the
	 * activity finishes.
	 */
	protected void sendResult(Item item, String filter) {
		if (item != null) {
			Intent data = new Intent();
			data.putExtra(EXTRA_FILE_PATH, item.getPath());
			if (Utils.notEmpty(filter)) data.putExtra(EXTRA_FILTER, filter);
			setResult(RESULT_OK, data);
			finish();
		}
	};
}
