/*
 * Callback run once a ToggleTask has finished, whether or not it succeeded.
 */
package com.norbetra.android.elixir.action.tasks;

public interface ToggleTaskListener {

	public void toggleChanged();
	
}
