/*
 * Declares reads of the Android ID and the next alarm text, and a list of property items
 * controlled by the all flag.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.gui.PropertyAdapter;

import java.util.List;

public interface SettingsApi {

    public CharSequence getAndroidId();

    public List<PropertyAdapter.PropertyItem> getPropertyItems(boolean all);

    public CharSequence getNextAlarmFormatted();

}
