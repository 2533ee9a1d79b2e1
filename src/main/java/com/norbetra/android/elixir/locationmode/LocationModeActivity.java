/*
 * Shows a title-less empty activity whose only content is a dialog of location modes. Picking an
 * item applies its numeric value through the location mode toggle on a background task, and the
 * activity finishes once that task reports back. Cancelling the dialog finishes the activity
 * directly.
 */
package com.norbetra.android.elixir.locationmode;

import android.os.Bundle;
import android.view.Window;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v19.LocationModeToggle19;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.dialog.SelectItemDialog;
import com.norbetra.android.ui.task.AsyncTaskExtInner;
import com.norbetra.android.util.Utils;

/**
 * Activity for location mode to generate items for selection of mode.
 */
public class LocationModeActivity extends ActivityExt {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_empty);
		// The items come from LocationModeToggle19, and each carries its mode as a string value.
		SelectItemDialog.showDialog(this, R.string.locationmode_title, LocationModeToggle19.getItems(this), new SelectItemDialog.SelectItemListener<ListItem>() {

			@Override
			public void itemSelected(int position, final ListItem item) {
				AsyncTaskExtInner<Void> task = new AsyncTaskExtInner<Void>(LocationModeActivity.this) {

					@Override
					protected Void background() throws Exception {
						try {
							// An item with an empty value changes nothing, but the task still
							// completes and closes the activity. A non-numeric value throws
							// NumberFormatException, which is logged and swallowed in the same way
							// as any failure of setState.
							if (Utils.notEmpty(item.getValue())) {
								int value = Integer.parseInt(item.getValue());
								Toggles.getLocationModeToggle(LocationModeActivity.this).setState(value, new ParameterValues());
							}
						} catch (Exception e) {
							Utils.log(e);
						}
						return null;
					}

					@Override
					protected void process(Void result) {
						// This runs only after background has returned, so the activity closes
						// after the mode change was attempted, whether or not it succeeded.
						LocationModeActivity.this.finish();
					}

				};
				task.execute();
			}

			@Override
			public void canceled() {
				finish();
			}

		});
	}
}
