package com.norbetra.android.elixir.version.data.v7;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ServiceInfo;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.ServiceData;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows the permission field of the ServiceInfo, which may be null when the service declares no
 * permission, and the flags a subclass names.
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

	public ComponentName getComponentName() {
		return new ComponentName(info.packageName, info.name);
	}

	public boolean isEnabled() {
		return ApiHandler.getPackage(context).isEnabled(getComponentName(), info.enabled);
	}

	/**
	 * No flags are named at this level; an empty builder shows as no value.
	 */
	protected StringBuilder getFlags() {
		return new StringBuilder();
	}

	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> result = new LinkedList<PropertyItem>();
		new PropertyItem(context, R.string.service_permission).value(info.permission).add(result);
		StringBuilder flags = getFlags();
		new PropertyItem(context, R.string.service_flags).value(flags.length() == 0 ? null : flags.toString()).add(result);
		return result;
	}

}
