/*
 * Builds property items for an MTP device: manufacturer, model, version and serial number from the
 * device info, then one nested group per storage. Storage wrappers come from createData, so a
 * subclass can supply its own storage type. Device info is fetched once in the constructor, while
 * storages are queried afresh on each getPropertyItems call.
 */
package com.norbetra.android.elixir.version.data.v12;

import android.content.Context;
import android.mtp.MtpDevice;
import android.mtp.MtpDeviceInfo;
import android.mtp.MtpStorageInfo;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.MtpDeviceData;
import com.norbetra.android.elixir.version.data.MtpStorageData;

import java.util.LinkedList;
import java.util.List;

public class MtpDeviceData12 implements MtpDeviceData {

	protected Context context;
	protected MtpDevice device;
	/**
	 * Fetched once at construction. When it is null, only the storage groups are listed.
	 */
	protected MtpDeviceInfo info;

	public MtpDeviceData12(Context context, MtpDevice device) {
		this.context = context;
		this.device = device;
		this.info = device.getDeviceInfo();
	}

	/**
	 * Queries the storage ids, then each storage's info, in id order. A null id array yields an
	 * empty list.
	 */
	protected List<MtpStorageData> getStorages() {
		List<MtpStorageData> storages = new LinkedList<MtpStorageData>();

		int[] storageIds = device.getStorageIds();
		if (storageIds == null)
			return storages;

		for (int storageId : storageIds) {
			MtpStorageInfo storageInfo = device.getStorageInfo(storageId);
			storages.add(createData(storageInfo));
		}

		return storages;
	}

	protected MtpStorageData createData(MtpStorageInfo storageInfo) {
		return new MtpStorageData12(context, storageInfo);
	}

	@Override
	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> items = new LinkedList<PropertyItem>();

		// The four info items appear only when device info was obtained.
		if (info != null) {
			new PropertyItem(context, R.string.mtpdevice_manufacturer) //
					.value(info.getManufacturer()).add(items);
			new PropertyItem(context, R.string.mtpdevice_model) //
					.value(info.getModel()).add(items);
			new PropertyItem(context, R.string.mtpdevice_version) //
					.value(info.getVersion()).add(items);
			new PropertyItem(context, R.string.mtpdevice_serialnumber) //
					.value(info.getSerialNumber()).add(items);
		}

		for (MtpStorageData storage : getStorages()) {
			List<PropertyItem> storageItems = storage.getPropertyItems();
			// Each storage becomes a group titled with its id, holding that storage's own items as
			// children.
			new PropertyItem(context, context.getString(R.string.mtpstorage, storage.getId()), storageItems, false).add(items);
		}

		return items;
	}

}
