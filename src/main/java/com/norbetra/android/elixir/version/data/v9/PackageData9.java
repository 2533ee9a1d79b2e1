/*
 * Adds install and update times to the package description. It also makes activity entries use the
 * version of activity data that knows the extra orientations. The two time items are appended
 * after everything the parent lists.
 */
package com.norbetra.android.elixir.version.data.v9;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.ActivityData;
import com.norbetra.android.elixir.version.data.v7.PackageData7;

import java.util.List;

public class PackageData9 extends PackageData7 {

	public PackageData9(Context context, PackageInfo info) {
		super(context, info);
	}

	/**
	 * Overriding this hook means any activity data created through it is an ActivityData9.
	 */
	protected ActivityData createActivityData(ActivityInfo activityInfo) {
		return new ActivityData9(context, activityInfo);
	}

	public Long getLastUpdateTime() {
		// On a runtime whose PackageInfo lacks lastUpdateTime, reading the field throws
		// NoSuchFieldError, and this getter returns null instead.
		try {
			return info.lastUpdateTime;
		} catch (NoSuchFieldError e) {
			return null;
		}
	}

	public List<PropertyItem> getPropertyItems() {
		// The parent's list is extended in place, so both time items come last, first install time
		// before last update time.
		List<PropertyItem> ret = super.getPropertyItems();
		new PropertyItem(context, R.string.package_first_install_time)
				.value(
						StringUtil.formatDate(context, Long.valueOf(info.firstInstallTime))).help(
						R.string.package_first_install_time_help).add(ret);
		new PropertyItem(context, R.string.package_last_update_time)
				.value(StringUtil.formatDate(context, Long.valueOf(info.lastUpdateTime))).help(
						R.string.package_last_update_time_help).add(ret);
		return ret;
	}
}
