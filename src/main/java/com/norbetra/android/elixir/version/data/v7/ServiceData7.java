package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.pm.ServiceInfo;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.ServiceData;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows only the permission field of the ServiceInfo. That field may be null when the service
 * declares no permission.
 */
public class ServiceData7 implements ServiceData {

	protected Context context;
	protected ServiceInfo info;

	public ServiceData7(Context context, ServiceInfo info) {
		this.context = context;
		this.info = info;
	}

	public ServiceInfo getInfo() {
		return info;
	}

	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> result = new LinkedList<PropertyItem>();
		new PropertyItem(context, R.string.service_permission).value(info.permission).add(result);
		return result;
	}

}
