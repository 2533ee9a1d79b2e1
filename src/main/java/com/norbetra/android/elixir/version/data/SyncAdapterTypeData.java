/*
 * Describes one sync adapter type, keyed by content authority and account type, comparable for
 * sorting and giving property rows for display.
 */
package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter;

import java.util.List;

public interface SyncAdapterTypeData extends Comparable<SyncAdapterTypeData> {

    public String getAuthority();

    public String getAccountType();

    public List<PropertyAdapter.PropertyItem> getPropertyItems();

}
