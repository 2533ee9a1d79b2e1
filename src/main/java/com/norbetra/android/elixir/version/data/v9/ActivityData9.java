/*
 * Extends the parent's screen orientation text with five more orientation names. The parent builds
 * the text first, and a matching name is then added to it.
 */
package com.norbetra.android.elixir.version.data.v9;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.v8.ActivityData8;

public class ActivityData9 extends ActivityData8 {

	public ActivityData9(Context context, ActivityInfo info) {
		super(context, info);
	}

	/**
	 * Adds the orientation names the parent does not cover. A match is appended to the builder
	 * the parent returned.
	 */
	protected StringBuilder getScreenOrientation() {
		StringBuilder ret = super.getScreenOrientation();
		// screenOrientation holds one int and each test compares the whole value. Because the five
		// constants differ, at most one of these names is added on a call.
		if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
			StringUtil.append(ret, "SENSOR_LANDSCAPE");
		if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
			StringUtil.append(ret, "SENSOR_PORTRAIT");
		if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
			StringUtil.append(ret, "REVERSE_LANDSCAPE");
		if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
			StringUtil.append(ret, "REVERSE_PORTRAIT");
		if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
			StringUtil.append(ret, "FULL_SENSOR");
		return ret;
	}
}
