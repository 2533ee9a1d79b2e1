/*
 * Callback contract for ad layout events, each keyed by an integer network id; the constants are
 * those ids, and NETWORK_ADDIENCE is the id the layout uses for clicks on cached ads.
 */
package com.belsanor;

public interface AswAdListener {

	// List of all supported networks is listed here
	public static final int NETWORK_ADDIENCE = 100;
	public static final int NETWORK_ADMOB = 1000;
	public static final int NETWORK_MILLENNIAL = 2000;
	public static final int NETWORK_JUMPTAP = 3000;
	public static final int NETWORK_GREYSTRIPE = 4000;
	public static final int NETWORK_MOJIVA = 5000;
	public static final int NETWORK_MDOTM = 6000;
	public static final int NETWORK_INMOBI = 7000;
	
	public void onAdNetworkSwitched(int adNetworkId);
	
	public void onAdFailedToLoad(int japAdNetworkId);
	
	public void onAdReceived(int japAdNetworkId);
	
	public void onAdClicked(int japAdNetworkId);
	
	public void onNoAdNetworksToSwitchTo();
}
