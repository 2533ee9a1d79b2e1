/*
 * Adds the large-heap memory class limit to the memory data built by MemoryData7.
 */
package com.norbetra.android.elixir.version.data.v11;

import android.app.ActivityManager;
import android.content.Context;

import com.norbetra.android.elixir.version.data.v7.MemoryData7;

public class MemoryData11 extends MemoryData7 {

	public MemoryData11(Context context, ActivityManager.MemoryInfo info) {
		super(context, info);
	}

	@Override
	protected String getLargeMemoryLimit() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getLargeMemoryClass counts megabytes, so a class of 256 yields "256 MB".
		return am.getLargeMemoryClass() + " MB";
	}

}
