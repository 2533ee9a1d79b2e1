/*
 * Describes one running service as ActivityManager.RunningServiceInfo, with its owning
 * application's data, label, icon and system flag, flag strings and times; RunningData reads its
 * package name, getInfo().process, getActiveSince and getLastActivityTime, treating -1 as absent.
 */
package com.norbetra.android.elixir.version.data;

import android.app.ActivityManager;

import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.util.ImageData;

import java.util.List;

public interface RunningServiceData extends Comparable<RunningServiceData> {

    ActivityManager.RunningServiceInfo getInfo();

    String getApplicationLabel();

    boolean isSystem();

    ImageData getApplicationIcon();

    String getPackageName();

    ApplicationData getApplicationData();

    String getFlags();

    String getRestarting();

    long getActiveSince();

    long getLastActivityTime();

    List<PropertyAdapter.PropertyItem> getPropertyItems();
}
