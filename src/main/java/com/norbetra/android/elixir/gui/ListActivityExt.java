package com.norbetra.android.elixir.gui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.util.Utils;

/**
 * Adds text filtering to a list screen. With text filtering enabled on the ListView, the search
 * key opens a dialog whose text becomes the filter. SetFilterListener applies a fixed value
 * instead. Subclasses must assign content before key events arrive, since onKeyDown reads it.
 */
public class ListActivityExt extends ActivityExt {

	protected ListView content;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Search is consumed only when the list allows text filtering; every other key goes to the
		// base handling.
		if (content.isTextFilterEnabled() && keyCode == KeyEvent.KEYCODE_SEARCH) {
			new EditFilterListener().onClick(content);
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	public class EditFilterListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			EnterTextDialog.showEnterTextDialog(ListActivityExt.this, getText(R.string.do_set_text_filter), "", true,
					new EnterTextDialog.EnterTextListener() {
						@Override
						public void textChanged(String text) {
							// Empty input clears the filter instead of setting an empty one.
							if (Utils.isEmpty(text))
								content.clearTextFilter();
							else
								try {
									// If setting the filter throws, the error is logged and the
									// earlier filter stays.
									content.setFilterText(text);
								} catch (Throwable t) {
									Utils.log(t);
								}
						}
					});
		}
	}

	public class SetFilterListener implements View.OnClickListener {

		protected String value;

		public SetFilterListener(String value) {
			this.value = value;
		}

		@Override
		public void onClick(View v) {
			if (Utils.isEmpty(value))
				content.clearTextFilter();
			else
				try {
					content.setFilterText(value);
				} catch (Throwable t) {
					Utils.log(t);
				}
		}
	}

}
