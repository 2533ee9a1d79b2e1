/*
 * Extends the application flag text from ApplicationData9 with two more ApplicationInfo flags,
 * each appended through addFlag after whatever text the parent already built.
 */
package com.norbetra.android.elixir.version.data.v11;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.norbetra.android.elixir.version.data.v9.ApplicationData9;

public class ApplicationData11 extends ApplicationData9 {

	public ApplicationData11(Context context, ApplicationInfo info) {
		super(context, info);
	}

	@Override
	public CharSequence getFlags() {
		// Starting from the parent's text keeps the older flags first and puts these after them.
		StringBuilder sb = new StringBuilder(super.getFlags());

		addFlag(sb, ApplicationInfo.FLAG_LARGE_HEAP, "LARGE_HEAP");
		addFlag(sb, ApplicationInfo.FLAG_SUPPORTS_XLARGE_SCREENS, "SUPPORTS_XLARGE_SCREENS");

		return sb.toString();
	}

}
