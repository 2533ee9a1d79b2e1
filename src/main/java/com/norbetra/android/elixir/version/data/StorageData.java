/*
 * Describes one storage location found by a File path: availability, total, free and available
 * space, the block count, block size, available and free blocks, a level in percent, and property
 * rows.
 */
package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter;

import java.io.File;
import java.util.List;

public interface StorageData {

    File getPath();

    boolean isAvailable();

    long getTotalSpace();

    long getFreeSpace();

    long getAvailableSpace();

    long getBlockCount();

    long getBlockSize();

    long getAvailableBlocks();

    long getFreeBlocks();

    int getLevelPercent();

    List<PropertyAdapter.PropertyItem> getPropertyItems();

}
