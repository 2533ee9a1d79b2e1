/*
 * Wraps LocationManager and Geocoder to list location providers, GPS satellite status, the newest
 * last-known fix and a reverse-geocoded address. Provider, satellite and address wrappers are
 * built through protected create methods, so a subclass can swap in other data classes and keep
 * the lookups. getLastKnownLocation relies on getProviderData to enumerate every provider first.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.ContentResolver;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.provider.Settings;

import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.LocationApi;
import com.norbetra.android.elixir.version.data.AddressData;
import com.norbetra.android.elixir.version.data.GpsSatelliteData;
import com.norbetra.android.elixir.version.data.LocationData;
import com.norbetra.android.elixir.version.data.LocationProviderData;
import com.norbetra.android.elixir.version.data.v7.AddressData7;
import com.norbetra.android.elixir.version.data.v7.GpsSatelliteData7;
import com.norbetra.android.elixir.version.data.v7.LocationProviderData7;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LocationApi7 implements LocationApi {
	
	protected Context context;
	protected LocationManager manager;
	
	public LocationApi7(Context context) {
		super();
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	public LocationProviderData getProviderData(String provider) {
		// An unknown provider name gives null rather than a wrapper.
		LocationProvider locationProvider = manager.getProvider(provider); 
		if (locationProvider != null)
			return createProviderData(locationProvider);
		else 
			return null;
	}

	public List<LocationProviderData> getProviderData() {
		
		List<LocationProviderData> result = new LinkedList<LocationProviderData>();
		List<String> providers = manager.getAllProviders();
		// Providers that LocationManager lists but cannot return are skipped. The rest are sorted
		// by LocationProviderData's natural ordering.
		for (String provider: providers) {
			LocationProviderData data = getProviderData(provider);
			if (data != null)
				result.add(getProviderData(provider));
		}				
		Collections.sort(result);
		
		return result;		
	}
	
	protected LocationProviderData createProviderData(LocationProvider provider) {
		return new LocationProviderData7(context, manager, provider);
	}
	
	private GpsStatus getStatus() {
		// Passing null makes LocationManager create a fresh GpsStatus object on each call.
		return manager.getGpsStatus(null);
	}
	
	public String getGpsTimeToFirstFix() {
		// Example: a time to first fix of 4200 becomes "4200 ms".
		return Integer.toString(getStatus().getTimeToFirstFix()) + " ms";
	}
	
	public CharSequence getAllowMockLocation() {
		ContentResolver cr = context.getContentResolver();
		String mockLocation = Settings.Secure.getString(cr, Settings.Secure.ALLOW_MOCK_LOCATION);
		// Null when the secure setting is absent; "1" maps to yes and anything else to no.
		return mockLocation == null ? null : StringUtil.getYesNoText(context, mockLocation.equals("1"));
	}

	public List<GpsSatelliteData> getGpsSatelliteData() {
        GpsStatus status = getStatus();
        Iterable<GpsSatellite> satellites = status.getSatellites();
        List<GpsSatelliteData> result = new LinkedList<GpsSatelliteData>();
        // Builds one GpsSatelliteData7 per satellite, in the order the status iterates them.
        for (GpsSatellite satellite: satellites) {
        	result.add(createGpsSatelliteData(satellite));
        }
        return result;
	}
	
	protected GpsSatelliteData createGpsSatelliteData(GpsSatellite satellite) {
		return new GpsSatelliteData7(context, satellite);
	}
	
	public LocationData getLastKnownLocation() {
		LocationData result = null;
		// Keeps the location with the largest time; on equal times, the provider earlier in sorted
		// order wins. The result is null when no provider has a fix.
		for (LocationProviderData providerData: getProviderData()) {
			LocationData location = providerData.getLastKnownLocation();
			if (location != null)
				if ((result == null) || (result.getTime() < location.getTime()))
					result = location;
		}
		return result;
	}

	public boolean canReturnAddress() {
		return true;
	}
	
	public List<AddressData> getAddress(LocationData location) {
		List<AddressData> result = new LinkedList<AddressData>();
		if (location != null) {
			try {
				if (canReturnAddress()) {
					Geocoder geocoder = new Geocoder(context);
					// Asks for at most one address at the location's coordinates; a null list
					// leaves the result empty.
					List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null)
						for (Address address: addresses) {
							result.add(createAddressData(address));
						}
				}
			} catch (Throwable e) {
				// Geocoder failures go to Utils.handleError with both flags false, and the method
				// still returns the list.
				Utils.handleError(context, e, false, false);
			}
		}
		return result;
	}
	
	protected AddressData createAddressData(Address address) {
		return new AddressData7(context, address);
	}	
	
}
