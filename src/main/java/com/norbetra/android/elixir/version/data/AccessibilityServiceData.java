/*
 * Declares the read-only view of one accessibility service: its raw platform info, a display name,
 * and the property rows shown for it in the GUI.
 */
package com.norbetra.android.elixir.version.data;

import android.accessibilityservice.AccessibilityServiceInfo;

import com.norbetra.android.elixir.gui.PropertyAdapter;

import java.util.List;

public interface AccessibilityServiceData {

	public AccessibilityServiceInfo getInfo();

	public String getDisplayName();

	public List<PropertyAdapter.PropertyItem> getPropertyItems();

}
