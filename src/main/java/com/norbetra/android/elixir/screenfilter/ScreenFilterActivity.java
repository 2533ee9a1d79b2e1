/*
 * Opens a color picker over an empty, untitled activity to choose the screen filter tint. Each
 * color change is previewed through the screen filter toggle with false as the last setState
 * argument, OK applies the picked color with true, and cancel sets color 0 if a filter was active
 * or previewed. The activity finishes after OK or cancel.
 */
package com.norbetra.android.elixir.screenfilter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.util.ProviderUtils;
import com.norbetra.android.util.Utils;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ScreenFilterActivity extends ActivityExt {

	protected int currentColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_empty);

		// Show color selection dialog:

		currentColor = ProviderUtils.getProviderInteger(this, "com.norbetra.android.elixir.provider",
				"get_active_screen_filter", 0);

		// A provider value of 0 means no active filter, so the picker starts at black with alpha
		// 122 of 255, about half transparent.
		int color;
		if (currentColor != 0)
			color = currentColor;
		else
			color = Color.argb(122, 0, 0, 0);

		AmbilWarnaDialog dialog = new AmbilWarnaDialog(ScreenFilterActivity.this, true, 200, color,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {

					public void onOk(AmbilWarnaDialog dialog, int color) {
						try {
							Toggles.getScreenFilterToggle(ScreenFilterActivity.this, color, -1).setState(color, -1, true);
						} catch (Exception e) {
							Utils.log(e);
						}

						finish();
					}

					public void onCancel(AmbilWarnaDialog dialog) {
						// currentColor also holds the last previewed color, so cancelling after a
						// preview switches the filter off rather than restoring the starting
						// color.
						if (currentColor != 0) {
							try {
								Toggles.getScreenFilterToggle(ScreenFilterActivity.this, 0, -1).setState(0, -1, true);
							} catch (Exception e) {
								Utils.log(e);
							}
						}
						finish();
					}

					public void onColorChanged(AmbilWarnaDialog dialog, int color) {
						try {
							Toggles.getScreenFilterToggle(ScreenFilterActivity.this, color, -1).setState(color, -1,
									false);
							// Updated only after setState succeeds, so a failed preview does not
							// make cancel think a filter is on.
							currentColor = color;
						} catch (Exception e) {
							Utils.log(e);
						}
					}
				});
		showDialog(dialog.getDialog());
	}
}
