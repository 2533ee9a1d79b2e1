/*
 * Overrides two factories so that application info and package stats are wrapped in the level-11
 * data classes. The rest of the package queries is inherited from the parent.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageStats;

import com.norbetra.android.elixir.version.api.v9.PackageApi9;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.PackageStatsData;
import com.norbetra.android.elixir.version.data.v11.ApplicationData11;
import com.norbetra.android.elixir.version.data.v11.PackageStatsData11;

public class PackageApi11 extends PackageApi9 {

    public PackageApi11(Context context) {
        super(context);
    }

    @Override
    protected ApplicationData createApplicationData(ApplicationInfo applicationInfo) {
        return new ApplicationData11(context, applicationInfo);
    }

    @Override
    protected PackageStatsData createData(PackageStats stats) {
        return new PackageStatsData11(context, stats);
    }

}
