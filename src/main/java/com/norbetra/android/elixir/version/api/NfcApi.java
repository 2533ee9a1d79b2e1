package com.norbetra.android.elixir.version.api;

/**
 * Obtained via ApiHandler.getNfc; the implementation is chosen per API level.
 */
public interface NfcApi {

	public boolean isEnabled();

	public boolean hasAdapter();

	/**
	 * Returns false when the change is refused or not possible.
	 */
	public boolean setEnabled(boolean enabled);

}
