/*
 * Declares a single no-argument callback, doRefresh, for objects that can be told to refresh.
 */
package com.norbetra.android.elixir.gui.sensor;

public interface AutoRefreshNeeded {

	public void doRefresh();

}
