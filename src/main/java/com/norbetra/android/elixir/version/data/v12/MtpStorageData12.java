/*
 * Lists the properties of one MTP storage: its id, volume identifier, description, free space and
 * maximum capacity. The two space values are formatted through StringUtil.getSpaceString, and the
 * rest are passed on as the storage returns them.
 */
package com.norbetra.android.elixir.version.data.v12;

import android.content.Context;
import android.mtp.MtpStorageInfo;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.MtpStorageData;

import java.util.LinkedList;
import java.util.List;

public class MtpStorageData12 implements MtpStorageData {

	protected Context context;
	protected MtpStorageInfo storage;

	public MtpStorageData12(Context context, MtpStorageInfo storage) {
		this.context = context;
		this.storage = storage;
	}

	@Override
	public int getId() {
		// The same id titles the group that MtpDeviceData12 builds for this storage.
		return storage.getStorageId();
	}

	@Override
	public List<PropertyItem> getPropertyItems() {
		// Items keep the order in which they are added below, and a new list is built on each
		// call.
		List<PropertyItem> items = new LinkedList<PropertyItem>();

		new PropertyItem(context, R.string.mtpstorage_storageid) //
				.value(storage.getStorageId()).add(items);
		new PropertyItem(context, R.string.mtpstorage_volumeid) //
				.value(storage.getVolumeIdentifier()).add(items);
		new PropertyItem(context, R.string.mtpstorage_description) //
				.value(storage.getDescription()).add(items);
		new PropertyItem(context, R.string.mtpstorage_freespace) //
				.value(StringUtil.getSpaceString(storage.getFreeSpace())).add(items);
		new PropertyItem(context, R.string.mtpstorage_maxcapacity) //
				.value(StringUtil.getSpaceString(storage.getMaxCapacity())).add(items);

		return items;
	}

}
