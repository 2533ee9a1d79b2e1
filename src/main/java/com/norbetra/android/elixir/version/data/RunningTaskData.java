/*
 * Describes one running task wrapping ActivityManager.RunningTaskInfo, with its owning
 * application's data, label, icon and system flag, a running flag and property rows, comparable
 * for sorting.
 */
package com.norbetra.android.elixir.version.data;

import android.app.ActivityManager;

import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.util.ImageData;

import java.util.List;

public interface RunningTaskData extends Comparable<RunningTaskData> {

    ActivityManager.RunningTaskInfo getInfo();

    String getApplicationLabel();

    ImageData getApplicationIcon();

    String getPackageName();

    ApplicationData getApplicationData();

    boolean isSystem();

    boolean isRunning();

    List<PropertyAdapter.PropertyItem> getPropertyItems();

}
