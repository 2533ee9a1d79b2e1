/*
 * Names the perceptible process importance level and leaves every other importance value to the
 * parent's text.
 */
package com.norbetra.android.elixir.version.data.v9;

import android.app.ActivityManager;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.data.v7.RunningAppProcessData7;

public class RunningAppProcessData9 extends RunningAppProcessData7 {

	public RunningAppProcessData9(Context context, ActivityManager.RunningAppProcessInfo info) {
		super(context, info);
	}

	public String getImportanceString() {
		int importance = info.importance;
		switch (importance) {
		case ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE:
			return context.getString(R.string.running_app_process_importance_perceptible);
		default:
			return super.getImportanceString();
		}
	}
}
