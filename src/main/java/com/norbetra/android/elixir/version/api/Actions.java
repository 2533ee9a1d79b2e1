/*
 * Declares one accessor per system screen or capture activity, each returning a
 * StartActivityAction. ApiHandler.getActions obtains the implementation by loading a class named
 * Actions<level> in a v<level> subpackage, chosen from the device's API level. The action returned
 * for the same accessor can therefore differ between platform levels, while callers always go
 * through this single set of methods.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.action.StartActivityAction;

public interface Actions {

	public StartActivityAction getWirelessSettings();

	public StartActivityAction getWifiSettings();

	public StartActivityAction getBluetoothSettings();

	public StartActivityAction getWifiIpSettings();

	public StartActivityAction getMemoryCardSettings();

	public StartActivityAction getInternalStorageSettings();

	public StartActivityAction getApplicationDevelopmentSettings();

	public StartActivityAction getNetworkOperatorSettings();

	public StartActivityAction getApnSettings();

	public StartActivityAction getDataRomaingSettings();

	public StartActivityAction getAirplaneModeSettings();

	public StartActivityAction getUsageStatistics();

	public StartActivityAction getHome();

	public StartActivityAction getManageApplications();

	public StartActivityAction getDateSettings();

	public StartActivityAction getInputMethodSettings();

	public StartActivityAction getLocationSourceSettings();

	public StartActivityAction getDisplaySettings();

	public StartActivityAction getSyncSettings();

	public StartActivityAction getVideoCapture();

	public StartActivityAction getImageCapture();

	public StartActivityAction getDataUsageSettings();

	public StartActivityAction getInputMethodSubtypesSettings();

	public StartActivityAction getRadioInfo();

	public StartActivityAction getTestingSettings();

	public StartActivityAction getApplicationSettings();
	
	public StartActivityAction getSoundSettings();	
	
	public StartActivityAction getBatteryInfo();
	
	public StartActivityAction getBatteryHistory();
	
	public StartActivityAction getPowerUsageSummary();
	
	public StartActivityAction getAlarmSettings();

	public StartActivityAction getAccessibilitySettings();

	public StartActivityAction getDeviceInfoSettings();

	public StartActivityAction getTetheringSettings();

	public StartActivityAction getWifiHotspotSettings();

	public StartActivityAction getNfcSettings();
	
}
