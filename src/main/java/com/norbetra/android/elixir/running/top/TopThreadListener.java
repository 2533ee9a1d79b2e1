/*
 * Callback receiving each finished snapshot or an error-only TopData.
 */
package com.norbetra.android.elixir.running.top;

public interface TopThreadListener {

	public void topFinished(TopData data);

}
