/*
 * Reads device build identifiers and property rows; ApiHandler.getBuild picks the class by level.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.gui.PropertyAdapter;

import java.util.List;

public interface BuildApi {

	public String getModel();

	public String getManufacturer();

	public String getBootloader();

	public String getVersionRelease();

	public String getSdkVersion();

	/**
	 * showSensitive decides whether the returned rows include sensitive properties.
	 */
	public List<PropertyAdapter.PropertyItem> getPropertyItems(boolean showSensitive);

}
