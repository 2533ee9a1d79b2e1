/*
 * Names the extra-high display density and passes every other density value to the parent's
 * naming.
 */
package com.norbetra.android.elixir.version.data.v9;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.data.v8.DisplayData8;

public class DisplayData9 extends DisplayData8 {

	public DisplayData9(Context context, Display display) {
		super(context, display);
	}

	protected String getDensityText(int density) {
		switch (density) {
		case DisplayMetrics.DENSITY_XHIGH:
			return context.getString(R.string.display_density_xhigh);
		default:
			return super.getDensityText(density);
		}
	}

}
