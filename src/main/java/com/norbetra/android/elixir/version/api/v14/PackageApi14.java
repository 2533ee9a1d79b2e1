/*
 * Supplies the level-14 wrappers for package information. The three factory overrides turn
 * ApplicationInfo, PackageInfo and PackageStats into their matching 14-suffixed data classes, and
 * everything else is inherited from PackageApi13.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;

import com.norbetra.android.elixir.version.api.v13.PackageApi13;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.PackageData;
import com.norbetra.android.elixir.version.data.PackageStatsData;
import com.norbetra.android.elixir.version.data.v14.ApplicationData14;
import com.norbetra.android.elixir.version.data.v14.PackageData14;
import com.norbetra.android.elixir.version.data.v14.PackageStatsData14;

public class PackageApi14 extends PackageApi13 {

    public PackageApi14(Context context) {
        super(context);
    }

    protected ApplicationData createApplicationData(ApplicationInfo applicationInfo) {
        return new ApplicationData14(context, applicationInfo);
    }

    protected PackageData createPackageData(PackageInfo packageInfo) {
        return new PackageData14(context, packageInfo);
    }

    /**
     * Unlike the other two factories this one is public, so code outside the class hierarchy can
     * wrap a PackageStats directly.
     */
    public PackageStatsData createData(PackageStats packageStats) {
        return new PackageStatsData14(context, packageStats);
    }

}
