/*
 * Shows a title-less empty activity hosting a dialog of screen orientation choices. Selecting one
 * parses its value and hands it to the screen orientation toggle on the UI thread, and the
 * activity then finishes whether or not that worked.
 */
package com.norbetra.android.elixir.screenorientation;

import android.os.Bundle;
import android.view.Window;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ScreenOrientationToggle7;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.ui.dialog.SelectItemDialog;
import com.norbetra.android.util.ProviderUtils;
import com.norbetra.android.util.Utils;

/**
 * Activity for Screen orientation to generate items for selection of mode.
 */
public class ScreenOrientationActivity extends ActivityExt {

	/**
	 * Holds the active orientation as queried from the content provider in onCreate.
	 */
	protected int currentValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_empty);
		// The provider is addressed by authority and method name, and
		// ScreenOrientationToggle7.DEFAULT_VALUE is passed as the fallback.
		currentValue = ProviderUtils.getProviderInteger(this, "com.norbetra.android.elixir.provider", "get_active_screen_orientation", ScreenOrientationToggle7.DEFAULT_VALUE);
		SelectItemDialog.showDialog(this, R.string.screenorientation_title, ScreenOrientationToggle7.getItems(this), new SelectItemDialog.SelectItemListener<ListItem>() {

			@Override
			public void itemSelected(int position, ListItem item) {
				try {
					if (Utils.notEmpty(item.getValue())) {
						int value = Integer.parseInt(item.getValue());
						// The parsed value both selects which toggle is returned and is the state
						// that is set, with true passed through to setState.
						Toggles.getScreenOrientationToggle(ScreenOrientationActivity.this, value).setState(value, true);
					}
				} catch (Exception e) {
					Utils.log(e);
				}
				// finish sits outside the try, so a parse or toggle failure is logged and the
				// activity still closes.
				finish();
			}

			@Override
			public void canceled() {
				finish();
			}

		});
	}
}
