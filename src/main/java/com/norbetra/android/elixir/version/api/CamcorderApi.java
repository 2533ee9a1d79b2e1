/*
 * Gives a camcorder's name and data by numeric id; resolved through ApiHandler.getCamcorder.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.CamcorderData;

public interface CamcorderApi {

	public CharSequence getCamcorderName(int id);
	
	public CamcorderData getCamcorderData(int id);

}
