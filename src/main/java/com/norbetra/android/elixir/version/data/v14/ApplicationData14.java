/*
 * Extends the API 13 application description so that its UI options text also names the
 * split-action-bar-when-narrow flag.
 */
package com.norbetra.android.elixir.version.data.v14;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;

import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.v13.ApplicationData13;
import com.norbetra.android.util.Utils;

public class ApplicationData14 extends ApplicationData13 {

	public ApplicationData14(Context context, ApplicationInfo info) {
		super(context, info);
	}

	@Override
	protected StringBuilder getUIOptions() {
		// Appends to the builder from the parent rather than a new one, so flags the parent found
		// are kept ahead of this one.
		StringBuilder result = super.getUIOptions();
		if (Utils.hasFlag(info.uiOptions, ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW))
			StringUtil.append(result, "SPLIT_ACTION_BAR_WHEN_NARROW");
		return result;
	}

}
