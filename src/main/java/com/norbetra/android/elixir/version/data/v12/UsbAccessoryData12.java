/*
 * Wraps a USB accessory and lists its identifying strings as property items, each with its own
 * help text. Manufacturer and model are also offered through separate getters that read the
 * accessory directly.
 */
package com.norbetra.android.elixir.version.data.v12;

import android.content.Context;
import android.hardware.usb.UsbAccessory;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.UsbAccessoryData;

import java.util.LinkedList;
import java.util.List;

public class UsbAccessoryData12 implements UsbAccessoryData {

	/**
	 * Used only to build the property items; the accessory supplies every value.
	 */
	protected Context context;
	protected UsbAccessory accessory;
	
	public UsbAccessoryData12(Context context, UsbAccessory accessory) {
		this.context = context;
		this.accessory = accessory;
	}
	
	@Override
	public String getManufacturer() {
		return accessory.getManufacturer();
	}
	
	@Override
	public String getModel() {
		return accessory.getModel();
	}
	
	@Override
	public List<PropertyItem> getPropertyItems() {
		// Six items in fixed order: manufacturer, model, version, serial, description and URI.
		// Each value is passed on exactly as the accessory returns it.
		List<PropertyItem> items = new LinkedList<PropertyItem>();
		
		new PropertyItem(context, R.string.usbaccessory_manufacturer) //
				.value(accessory.getManufacturer()) //
				.help(R.string.usbaccessory_manufacturer_help) //
				.add(items);
		
		new PropertyItem(context, R.string.usbaccessory_model) //
				.value(accessory.getModel()) //
				.help(R.string.usbaccessory_model_help) //
				.add(items);

		new PropertyItem(context, R.string.usbaccessory_version) //
				.value(accessory.getVersion()) //
				.help(R.string.usbaccessory_version_help) //
				.add(items);
		
		new PropertyItem(context, R.string.usbaccessory_serial) //
				.value(accessory.getSerial()) //
				.help(R.string.usbaccessory_serial_help) //
				.add(items);

		new PropertyItem(context, R.string.usbaccessory_description) //
				.value(accessory.getDescription()) //
				.help(R.string.usbaccessory_description_help) //
				.add(items);

		new PropertyItem(context, R.string.usbaccessory_uri) //
				.value(accessory.getUri()) //
				.help(R.string.usbaccessory_uri_help) //
				.add(items);

		return items;
	}
	
}
