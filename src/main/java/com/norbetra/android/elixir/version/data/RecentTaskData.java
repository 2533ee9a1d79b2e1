/*
 * Declares one recent task: its position index, the owning app's label, icon and package, running
 * and system flags, the raw RecentTaskInfo and PropertyItem rows. It is comparable, so task lists
 * can be sorted.
 */
package com.norbetra.android.elixir.version.data;

import android.app.ActivityManager;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.ImageData;

import java.util.List;

public interface RecentTaskData extends Comparable<RecentTaskData> {

    public int getIndex();

    public String getApplicationLabel();

    public ImageData getApplicationIcon();

    public String getPackageName();

    public boolean isRunning();

    public boolean isSystem();

    public ActivityManager.RecentTaskInfo getInfo();

    public List<PropertyItem> getPropertyItems();

}
