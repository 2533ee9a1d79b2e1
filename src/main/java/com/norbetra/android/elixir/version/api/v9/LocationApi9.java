/*
 * Says whether addresses can be looked up, based on whether Geocoder reports a geocoding service
 * on the device.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;
import android.location.Geocoder;

import com.norbetra.android.elixir.version.api.v7.LocationApi7;

public class LocationApi9 extends LocationApi7
{

	public LocationApi9(Context context)
	{
		super(context);
	}

	@Override
	public boolean canReturnAddress()
	{
		return Geocoder.isPresent();
	}

}
