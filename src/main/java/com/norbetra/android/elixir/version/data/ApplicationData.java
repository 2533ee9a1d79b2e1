/*
 * Declares the view of an installed application: its ApplicationInfo, package data fetched with
 * caller-given flags, icon, storage, enabled and system flags, and traffic counters, each taking a
 * boolean user argument. It is Comparable, so lists of it can be sorted, and it is Reportable.
 */
package com.norbetra.android.elixir.version.data;

import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.norbetra.android.elixir.report.Reportable;
import com.norbetra.android.elixir.util.ImageData;

public interface ApplicationData extends Comparable<ApplicationData>, Reportable {

    public ApplicationInfo getInfo();

    public PackageData getPackageData(int flags);

    public String getPackage();

    public CharSequence getFlags();

    public Uri getIconUri();

    public ImageData getApplicationIcon();

    public boolean isSystem();

    public boolean isOnExternalStorage();

    public Long getReceivedBytes(boolean user);

    public Long getReceivedPackets(boolean user);

    public Long getTransmittedBytes(boolean user);

    public Long getTransmittedPackets(boolean user);

    public long getTraffic(boolean user);

    public boolean isEnabled();

    public int getInstallLocation();

}
