/*
 * Reports the external code size from PackageStats as a boxed Long, overriding the API 11
 * accessor.
 */
package com.norbetra.android.elixir.version.data.v14;

import android.content.Context;
import android.content.pm.PackageStats;

import com.norbetra.android.elixir.version.data.v11.PackageStatsData11;

public class PackageStatsData14 extends PackageStatsData11 {

	public PackageStatsData14(Context context, PackageStats stats) {
		super(context, stats);
	}

	@Override
	public Long getExternalCodeSize() {
		return stats.externalCodeSize;
	}

}
