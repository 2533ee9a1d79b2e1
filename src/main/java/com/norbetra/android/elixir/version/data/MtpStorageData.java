package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

/**
 * Exposes the numeric storage id next to the property rows.
 */
public interface MtpStorageData {

    public int getId();

    public List<PropertyItem> getPropertyItems();

}
