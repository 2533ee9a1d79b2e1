package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

/**
 * Returns free memory as a long, alongside the full property rows.
 */
public interface MemoryData {

    public long getFreeMemory();

    public List<PropertyItem> getPropertyItems();

}
