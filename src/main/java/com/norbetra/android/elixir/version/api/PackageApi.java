/*
 * Declares the package queries a version-specific class has to answer. These are listing and
 * looking up installed applications, activities and package data, reading whether a component is
 * enabled, application icons and labels, total cache size and per-package storage statistics, and
 * clearing every cache. Callers work only against this interface, and the implementing classes
 * supply the data.
 */
package com.norbetra.android.elixir.version.api;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;

import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.version.data.ActivityData;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.PackageData;
import com.norbetra.android.elixir.version.data.PackageStatsData;

import java.util.List;

public interface PackageApi {

    public List<ApplicationData> getApplications();

    public PackageData getPackageData(String packageName, int flags);

    public ApplicationData getApplication(String packageName);

    public ActivityData getActivity(ComponentName componentName);

    /**
     * defaultEnabled is the manifest value, used while the state was never changed.
     */
    public boolean isEnabled(ComponentName componentName, boolean defaultEnabled);

    public ImageData getApplicationIcon(ApplicationInfo applicationInfo);

    public CharSequence getApplicationLabel(ApplicationInfo applicationInfo);

    /**
     * The method may throw any Exception, so a caller must handle a clear that fails.
     */
    public void clearAllCache() throws Exception;

    public long getCacheSize();

    public PackageStatsData getPackageStats(String packageName);

}
