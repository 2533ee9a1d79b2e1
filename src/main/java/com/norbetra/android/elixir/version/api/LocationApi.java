/*
 * Reads the last known location, addresses, provider details, mock-location setting and GPS
 * satellite data. ApiHandler.getLocation resolves it.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.AddressData;
import com.norbetra.android.elixir.version.data.GpsSatelliteData;
import com.norbetra.android.elixir.version.data.LocationData;
import com.norbetra.android.elixir.version.data.LocationProviderData;

import java.util.List;

public interface LocationApi {

	public LocationData getLastKnownLocation();

	public boolean canReturnAddress();

	/**
	 * Takes a LocationData, such as the one getLastKnownLocation returns; canReturnAddress is the
	 * separate query on whether addresses can be returned.
	 */
	public List<AddressData> getAddress(LocationData location);

	public List<LocationProviderData> getProviderData();

	/**
	 * Overload of the list form above, returning the data for one named provider.
	 */
	public LocationProviderData getProviderData(String providerName);

	public CharSequence getAllowMockLocation();

	public List<GpsSatelliteData> getGpsSatelliteData();

	public String getGpsTimeToFirstFix();

}
