/*
 * Reports whether DRM support is available and lists its engines; resolved through
 * ApiHandler.getDrm.
 */
package com.norbetra.android.elixir.version.api;

public interface DrmApi {

	public boolean isAvailable();

	public String[] getDrmEngines();

}
