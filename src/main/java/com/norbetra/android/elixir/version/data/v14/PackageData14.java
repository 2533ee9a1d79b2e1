/*
 * Makes the API 13 package description produce API 14 service and activity wrappers by overriding
 * its factory methods. As a result, nested components pick up the newer flag and UI-option text.
 */
package com.norbetra.android.elixir.version.data.v14;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import com.norbetra.android.elixir.version.data.ActivityData;
import com.norbetra.android.elixir.version.data.ServiceData;
import com.norbetra.android.elixir.version.data.v13.PackageData13;

public class PackageData14 extends PackageData13 {

	public PackageData14(Context context, PackageInfo info) {
		super(context, info);
	}

	@Override
	protected ServiceData createServiceData(ServiceInfo info) {
		// Each wrapper receives the same Context as the package description.
		return new ServiceData14(context, info);
	}

	@Override
	protected ActivityData createActivityData(ActivityInfo info) {
		return new ActivityData14(context, info);
	}

}
