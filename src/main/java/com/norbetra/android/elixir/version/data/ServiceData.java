package com.norbetra.android.elixir.version.data;

import android.content.ComponentName;
import android.content.pm.ServiceInfo;

import com.norbetra.android.elixir.gui.PropertyAdapter;

import java.util.List;

/**
 * One declared service, exposed as its ServiceInfo plus a property list.
 */
public interface ServiceData {
    ServiceInfo getInfo();

    ComponentName getComponentName();

    /**
     * The state set through the package manager, else the manifest value.
     */
    boolean isEnabled();

    List<PropertyAdapter.PropertyItem> getPropertyItems();
}
