/*
 * Reports input devices and the current input method; ApiHandler.getInput resolves it.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.version.data.InputDeviceData;

import java.util.List;

public interface InputApi {

	/**
	 * Separate boolean query, next to the device count, list and property rows below.
	 */
	public boolean isDataAvailable();

	public int getNumberOfDevices();

	public List<PropertyAdapter.PropertyItem> getPropertyItems();

	public List<InputDeviceData> getInputDevices();

	public CharSequence getCurrentInputMethod();

}
