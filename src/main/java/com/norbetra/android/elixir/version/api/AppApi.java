/*
 * Offers a single backup request; ApiHandler.getApp chooses the class by API level.
 */
package com.norbetra.android.elixir.version.api;

public interface AppApi {

	public void requestBackup();

}
