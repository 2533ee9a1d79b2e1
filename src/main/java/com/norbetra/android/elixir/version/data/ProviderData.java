/*
 * Declares a content provider's ProviderInfo together with its details as PropertyItem entries.
 */
package com.norbetra.android.elixir.version.data;

import android.content.pm.ProviderInfo;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

public interface ProviderData {

    public ProviderInfo getInfo();

    public List<PropertyItem> getPropertyItems();

}
