package com.norbetra.android.elixir.version.data;

import android.content.pm.ServiceInfo;

import com.norbetra.android.elixir.gui.PropertyAdapter;

import java.util.List;

/**
 * One declared service, exposed as its ServiceInfo plus a property list.
 */
public interface ServiceData {
    ServiceInfo getInfo();

    List<PropertyAdapter.PropertyItem> getPropertyItems();
}
