package com.norbetra.android.elixir.version.data;

import android.content.pm.PermissionInfo;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

/**
 * Wraps the platform PermissionInfo together with its property rows.
 */
public interface PermissionData {

    public PermissionInfo getInfo();

    public List<PropertyItem> getPropertyItems();

}
