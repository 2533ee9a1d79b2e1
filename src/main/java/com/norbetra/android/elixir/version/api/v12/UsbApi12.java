/*
 * Lists connected USB accessories and attached USB devices through the platform UsbManager,
 * turning each into a version 12 data object. The constructor looks up the manager once and stores
 * it, isAvailable reports whether that lookup succeeded, and both list methods read it. Each list
 * method logs failures and returns a list, empty when the manager is null or reports nothing.
 */
package com.norbetra.android.elixir.version.api.v12;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.norbetra.android.elixir.version.api.v7.UsbApi7;
import com.norbetra.android.elixir.version.data.UsbAccessoryData;
import com.norbetra.android.elixir.version.data.UsbDeviceData;
import com.norbetra.android.elixir.version.data.v12.UsbAccessoryData12;
import com.norbetra.android.elixir.version.data.v12.UsbDeviceData12;
import com.norbetra.android.util.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class UsbApi12 extends UsbApi7 {
	
	/**
	 * Null when the USB system service is not present; it is set only in the constructor.
	 */
	protected UsbManager manager;
	
	public UsbApi12(Context context) {
		super(context);
		manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
	}
	
	@Override
	public boolean isAvailable() {
		return manager != null;
	}
	
	@Override
	public List<UsbAccessoryData> getAccessories() {
		List<UsbAccessoryData> result = new LinkedList<UsbAccessoryData>();
		// Any exception, including one from a null manager or from createData, is logged, and the
		// accessories added before it are still returned.
		try {
			UsbAccessory[] accessories = manager.getAccessoryList();
			// A null array from the manager gives an empty list.
			if (accessories != null) {
				for (UsbAccessory accessory : accessories) {
					result.add(createData(accessory));
				}
			}
		} catch (Exception exception) {
			Utils.log(exception);
		}
		return result;
	}
	
	/**
	 * getAccessories builds every entry through this method, so an override changes the accessory
	 * data type.
	 */
	protected UsbAccessoryData createData(UsbAccessory accessory) {
		return new UsbAccessoryData12(context, accessory);
	}
	
	@Override
	public List<UsbDeviceData> getDevices() {
		List<UsbDeviceData> result = new LinkedList<UsbDeviceData>();
		HashMap<String, UsbDevice> devices = null;
		// Throwable is caught only around the lookup, so a failure there leaves devices null and
		// gives an empty list; exceptions from createData below are not caught.
		try {
			devices = manager.getDeviceList();
		} catch (Throwable throwable) {
			Utils.log(throwable);
		}
		if (devices != null) {
			// The map's keys are ignored, and the order follows HashMap iteration, which is not
			// defined.
			for (UsbDevice device : devices.values()) {
				result.add(createData(device));
			}
		}
		return result;
	}
	
	protected UsbDeviceData createData(UsbDevice device) {
		return new UsbDeviceData12(context, device);
	}
	
}
