package com.norbetra.android.elixir.version.data.v8;

import android.content.Context;
import android.view.Display;

import com.norbetra.android.elixir.version.data.v7.DisplayData7;
import com.norbetra.android.util.StringUtils;

public class DisplayData8 extends DisplayData7 {

	public DisplayData8(Context context, Display display) {
		super(context, display);
	}

	/**
	 * Display.getRotation gives Surface.ROTATION_0 to ROTATION_270 (0 to 3), so 1 shows as 90°.
	 */
	@Override
	protected String getRotation() {
		return Integer.toString(display.getRotation() * 90) + StringUtils.DEGREE;
	}

}
