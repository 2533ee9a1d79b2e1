package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

/**
 * Cache, code and data sizes are returned as longs, beside the property rows.
 */
public interface PackageStatsData {

    public long getCacheSize();

    public long getCodeSize();

    public long getDataSize();

    public List<PropertyItem> getPropertyItems();

}
