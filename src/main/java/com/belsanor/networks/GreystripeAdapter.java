package com.belsanor.networks;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Greystripe support is disabled; the SDK is always reported as unavailable.
 */
public final class GreystripeAdapter extends NetworkAdapter {

	protected final boolean isSdkAvailable() {
		return false;
	}

	/**
	 * Creates no view and sets no wrapped view.
	 */
	public final void start(final Activity baseContext, final Context context,
			final AttributeSet attrs) {
	}
	
}
