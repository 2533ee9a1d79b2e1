/*
 * Reports the default display as a DisplayData13 object instead of using the version 11 data type.
 */
package com.norbetra.android.elixir.version.api.v13;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v11.DisplayApi11;
import com.norbetra.android.elixir.version.data.DisplayData;
import com.norbetra.android.elixir.version.data.v13.DisplayData13;

public class DisplayApi13 extends DisplayApi11 {

	public DisplayApi13(Context context) {
		super(context);
	}

	/**
	 * manager is inherited from the parent; a fresh data object is built on every call.
	 */
	@Override
	public DisplayData getDisplayData() {
		return new DisplayData13(context, manager.getDefaultDisplay());
	}

}
