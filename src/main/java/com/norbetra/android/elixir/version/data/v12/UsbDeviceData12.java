/*
 * Describes a USB device as property items. First come its name, ids, class, subclass and
 * protocol, then one group per interface and per endpoint, and last a group built by wrapping the
 * device as MTP. Interface and MTP wrappers come from overloaded createData methods that a
 * subclass can override. A static helper turns the class code into text. Each getPropertyItems
 * call queries the device afresh.
 */
package com.norbetra.android.elixir.version.data.v12;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.mtp.MtpDevice;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.MtpDeviceData;
import com.norbetra.android.elixir.version.data.UsbDeviceData;
import com.norbetra.android.elixir.version.data.UsbEndpointData;
import com.norbetra.android.elixir.version.data.UsbInterfaceData;

import java.util.LinkedList;
import java.util.List;

public class UsbDeviceData12 implements UsbDeviceData {

	protected Context context;
	protected UsbDevice device;

	public UsbDeviceData12(Context context, UsbDevice device) {
		this.context = context;
		this.device = device;
	}

	@Override
	public String getName() {
		return device.getDeviceName();
	}

	/**
	 * Static and handed the context, so it needs no instance. Known UsbConstants codes map to
	 * localized text; any other code falls to its decimal number, so an unlisted 200 yields "200".
	 */
	public static CharSequence getDeviceClass(Context context, int deviceClass) {
		CharSequence result;
		switch (deviceClass) {
		case UsbConstants.USB_CLASS_PER_INTERFACE:
			result = context.getText(R.string.usb_class_per_interface);
			break;
		case UsbConstants.USB_CLASS_AUDIO:
			result = context.getText(R.string.usb_class_audio);
			break;
		case UsbConstants.USB_CLASS_COMM:
			result = context.getText(R.string.usb_class_comm);
			break;
		case UsbConstants.USB_CLASS_HID:
			result = context.getText(R.string.usb_class_hid);
			break;
		case UsbConstants.USB_CLASS_PHYSICA:
			result = context.getText(R.string.usb_class_physica);
			break;
		case UsbConstants.USB_CLASS_STILL_IMAGE:
			result = context.getText(R.string.usb_class_still_image);
			break;
		case UsbConstants.USB_CLASS_PRINTER:
			result = context.getText(R.string.usb_class_printer);
			break;
		case UsbConstants.USB_CLASS_MASS_STORAGE:
			result = context.getText(R.string.usb_class_mass_storage);
			break;
		case UsbConstants.USB_CLASS_HUB:
			result = context.getText(R.string.usb_class_hub);
			break;
		case UsbConstants.USB_CLASS_CDC_DATA:
			result = context.getText(R.string.usb_class_cdc_data);
			break;
		case UsbConstants.USB_CLASS_CSCID:
			result = context.getText(R.string.usb_class_cscid);
			break;
		case UsbConstants.USB_CLASS_CONTENT_SEC:
			result = context.getText(R.string.usb_class_content_sec);
			break;
		case UsbConstants.USB_CLASS_VIDEO:
			result = context.getText(R.string.usb_class_video);
			break;
		case UsbConstants.USB_CLASS_WIRELESS_CONTROLLER:
			result = context.getText(R.string.usb_class_wireless_controller);
			break;
		case UsbConstants.USB_CLASS_MISC:
			result = context.getText(R.string.usb_class_misc);
			break;
		case UsbConstants.USB_CLASS_APP_SPEC:
			result = context.getText(R.string.usb_class_app_spec);
			break;
		case UsbConstants.USB_CLASS_VENDOR_SPEC:
			result = context.getText(R.string.usb_class_vendor_spec);
			break;
		default:
			result = Integer.toString(deviceClass);
			break;
		}
		return result;
	}

	/**
	 * Subclass and protocol are shown only as raw decimal numbers, with no names looked up.
	 */
	protected CharSequence getDeviceSubclass() {
		int subclass = device.getDeviceSubclass();
		return Integer.toString(subclass);
	}

	protected CharSequence getDeviceProtocol() {
		return Integer.toString(device.getDeviceProtocol());
	}

	@Override
	public List<UsbInterfaceData> getInterfaces() {
		List<UsbInterfaceData> ifaces = new LinkedList<UsbInterfaceData>();
		// Interfaces are read by index from zero up to the count, keeping the device's order.
		int c = device.getInterfaceCount();
		for (int i = 0; i < c; i++)
			ifaces.add(createData(device.getInterface(i)));
		return ifaces;
	}

	protected UsbInterfaceData createData(UsbInterface iface) {
		return new UsbInterfaceData12(context, iface);
	}

	/**
	 * The overload is chosen by argument type: this one wraps an MTP device, the other an
	 * interface.
	 */
	protected MtpDeviceData createData(MtpDevice device) {
		return new MtpDeviceData12(context, device);
	}

	@Override
	public List<PropertyItem> getPropertyItems() {
		// Device fields come first, then the interface and endpoint groups, then the MTP group
		// last.
		List<PropertyItem> items = new LinkedList<PropertyItem>();

		new PropertyItem(context, R.string.usbdevice_name) //
				.value(device.getDeviceName()) //
				.help(R.string.usbdevice_name_help) //
				.add(items);
		
		new PropertyItem(context, R.string.usbdevice_id) //
				.value(device.getDeviceId()) //
				.help(R.string.usbdevice_id_help) //
				.add(items);
				
		new PropertyItem(context, R.string.usbdevice_productid) //
				.value(device.getProductId()) //
				.help(R.string.usbdevice_productid_help) //
				.add(items);
		
		new PropertyItem(context, R.string.usbdevice_vendorid) //
				.value(device.getVendorId()) //
				.help(R.string.usbdevice_vendorid_help) //
				.add(items);
		
		new PropertyItem(context, R.string.usbdevice_class) //
				.value(getDeviceClass(context, device.getDeviceClass())) //
				.help(R.string.usbdevice_class_help) //
				.add(items);
		
		new PropertyItem(context, R.string.usbdevice_subclass) //
				.value(getDeviceSubclass()) //
				.help(R.string.usbdevice_subclass_help) //
				.add(items);
				
		new PropertyItem(context, R.string.usbdevice_protocol) //
				.value(getDeviceProtocol()) //
				.help(R.string.usbdevice_protocol_help) //
				.add(items);

		for (UsbInterfaceData iface : getInterfaces()) {
			List<PropertyItem> ifaceItems = iface.getPropertyItems();
			// The interface group is titled with its id. Its endpoints follow as sibling groups
			// titled with both the interface id and the endpoint number, rather than nested inside
			// it.
			new PropertyItem(context, context.getString(R.string.usbinterface, iface.getId()), ifaceItems, false).add(items);
			
			for (UsbEndpointData endpoint : iface.getEndpoints()) {
				List<PropertyItem> endpointItems = endpoint.getPropertyItems();
				new PropertyItem(context, context.getString(R.string.usbendpoint, iface.getId(), endpoint.getNumber()), endpointItems, false)
						.add(items);
			}
		}

		// A new MtpDevice is made on every call. Its items must be gathered before close, because
		// MtpDeviceData12 queries storages inside getPropertyItems.
		MtpDevice mtpDevice = new MtpDevice(device);
		MtpDeviceData mtpDeviceData = createData(mtpDevice);
		new PropertyItem(context, context.getString(R.string.mtpdevice), mtpDeviceData.getPropertyItems(), false).add(items);
		mtpDevice.close();

		return items;
	}

}
