/*
 * Wraps a ProviderInfo and presents its authority, URI-grant flag and read and write permissions
 * as four display rows in that order. Only the boolean grant flag is converted, through
 * StringUtil.getYesNoText with the context. The other values are passed as they are, including
 * null.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.pm.ProviderInfo;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.ProviderData;

import java.util.LinkedList;
import java.util.List;

public class ProviderData7 implements ProviderData {

	protected Context context;

	protected ProviderInfo info;

	public ProviderData7(Context context, ProviderInfo info) {
		super();
		this.context = context;
		this.info = info;
	}

	public ProviderInfo getInfo() {
		return info;
	}

	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> result = new LinkedList<PropertyItem>();
		new PropertyItem(context, R.string.provider_authority).value(info.authority).add(result);
		// This is the only row whose value is not a field read directly: the context lets
		// getYesNoText produce the displayed text for the boolean.
		new PropertyItem(context, R.string.provider_grant_uri_permissions).value(StringUtil.getYesNoText(context, info.grantUriPermissions)).add(result);
		new PropertyItem(context, R.string.provider_read_permission).value(info.readPermission).add(result);
		new PropertyItem(context, R.string.provider_write_permission).value(info.writePermission).add(result);
		return result;
	}

}
