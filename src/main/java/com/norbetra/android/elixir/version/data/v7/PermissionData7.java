/*
 * Wraps a PermissionInfo and exposes three display rows: group, non-localized description and
 * protection level. getProtectionLevel maps the raw protectionLevel int to a fixed English label
 * and falls back to the localized unknown string. getPropertyItems builds a new list from the info
 * fields on each call.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.pm.PermissionInfo;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.PermissionData;

import java.util.LinkedList;
import java.util.List;

public class PermissionData7 implements PermissionData {

	protected Context context;

	protected PermissionInfo info;

	public PermissionData7(Context context, PermissionInfo info) {
		super();
		this.context = context;
		this.info = info;
	}

	public PermissionInfo getInfo() {
		return info;
	}

	/**
	 * The whole protectionLevel value must equal one of the four listed constants. A value that
	 * combines a base level with any other bits reaches the default branch and shows as unknown.
	 */
	protected String getProtectionLevel() {
		switch (info.protectionLevel) {
		case PermissionInfo.PROTECTION_DANGEROUS:
			return "DANGEROUS";
		case PermissionInfo.PROTECTION_NORMAL:
			return "NORMAL";
		case PermissionInfo.PROTECTION_SIGNATURE:
			return "SIGNATURE";
		case PermissionInfo.PROTECTION_SIGNATURE_OR_SYSTEM:
			return "SIGNATURE OR SYSTEM";
		default:
			return context.getString(R.string.unknown);
		}
	}

	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> result = new LinkedList<PropertyItem>();
		// Group and description are passed as they are, including null.
		new PropertyItem(context, R.string.permission_group).value(info.group).add(result);
		new PropertyItem(context, R.string.permission_description).value(info.nonLocalizedDescription).add(result);
		new PropertyItem(context, R.string.permission_protection_level).value(getProtectionLevel()).add(result);
		return result;
	}

}
