package com.norbetra.android.elixir.version.data.v9;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.v8.ActivityData8;
import com.norbetra.android.util.Utils;

public class ActivityData9 extends ActivityData8 {

	public ActivityData9(Context context, ActivityInfo info) {
		super(context, info);
	}

	/**
	 * Adds the orientation names the parent does not cover. Each match is appended to the builder
	 * the parent returned, so several names can appear together.
	 */
	protected StringBuilder getScreenOrientation() {
		StringBuilder ret = super.getScreenOrientation();
		if (Utils.hasFlag(info.screenOrientation, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE))
			StringUtil.append(ret, "SENSOR_LANDSCAPE");
		if (Utils.hasFlag(info.screenOrientation, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT))
			StringUtil.append(ret, "SENSOR_PORTRAIT");
		if (Utils.hasFlag(info.screenOrientation, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE))
			StringUtil.append(ret, "REVERSE_LANDSCAPE");
		if (Utils.hasFlag(info.screenOrientation, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT))
			StringUtil.append(ret, "REVERSE_PORTRAIT");
		if (Utils.hasFlag(info.screenOrientation, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR))
			StringUtil.append(ret, "FULL_SENSOR");
		return ret;
	}
}
