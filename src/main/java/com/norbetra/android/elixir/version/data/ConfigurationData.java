/*
 * Declares device configuration accessors: the locale as a string, the screen layout size as text,
 * and PropertyItem rows.
 */
package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

public interface ConfigurationData {

    public String getLocale();

    public CharSequence getScreenLayoutSize();

    public List<PropertyItem> getPropertyItems();

}
