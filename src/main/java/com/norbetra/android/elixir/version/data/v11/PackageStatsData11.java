/*
 * Exposes the four external storage sizes of PackageStats, which PackageStatsData7 does not read.
 * Each one is returned straight from the stats object held by the parent.
 */
package com.norbetra.android.elixir.version.data.v11;

import android.content.Context;
import android.content.pm.PackageStats;

import com.norbetra.android.elixir.version.data.v7.PackageStatsData7;

public class PackageStatsData11 extends PackageStatsData7 {

	public PackageStatsData11(Context context, PackageStats stats) {
		super(context, stats);
	}

	@Override
	protected Long getExternalCacheSize() {
		// Autoboxed from a primitive field, so these getters never return null.
		return stats.externalCacheSize;
	}

	@Override
	protected Long getExternalDataSize() {
		return stats.externalDataSize;
	}

	@Override
	protected Long getExternalMediaSize() {
		return stats.externalMediaSize;
	}

	@Override
	protected Long getExternalObbSize() {
		return stats.externalObbSize;
	}

}
