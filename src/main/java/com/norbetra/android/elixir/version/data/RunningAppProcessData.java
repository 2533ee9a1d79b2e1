/*
 * Declares one running app process: the owning application's label, icon, package and
 * ApplicationData, the raw RunningAppProcessInfo, background and system flags, importance text,
 * and PropertyItem rows. It is comparable, so process lists can be sorted.
 */
package com.norbetra.android.elixir.version.data;

import android.app.ActivityManager;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.ImageData;

import java.util.List;

public interface RunningAppProcessData extends Comparable<RunningAppProcessData> {

    public String getApplicationLabel();

    public ImageData getApplicationIcon();

    public String getPackageName();

    public ApplicationData getApplicationData();

    public ActivityManager.RunningAppProcessInfo getInfo();

    public boolean isBackground();

    public boolean isSystem();

    public String getImportanceString();

    public List<PropertyItem> getPropertyItems();

}
