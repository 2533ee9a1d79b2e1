/*
 * Exposes whether a cell is registered and its timestamp as text.
 */
package com.norbetra.android.elixir.version.data;

public interface CellInfoData {

	public boolean isRegistered();

	public String getTimeStamp();

}
