package com.norbetra.android.elixir.version.api;

/**
 * Obtained via ApiHandler.getNfc; the implementation is chosen per API level.
 */
public interface NfcApi {

	public boolean isEnabled();

	public boolean hasAdapter();

}
