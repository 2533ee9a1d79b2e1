/*
 * Plugs newer data classes into the parent's package listing. The two protected factories make the
 * parent wrap each ApplicationInfo in ApplicationData8 and each ActivityInfo in ActivityData8,
 * while the lookup itself stays in the parent.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;

import com.norbetra.android.elixir.version.api.v7.PackageApi7;
import com.norbetra.android.elixir.version.data.ActivityData;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.v8.ActivityData8;
import com.norbetra.android.elixir.version.data.v8.ApplicationData8;

public class PackageApi8 extends PackageApi7 {

	public PackageApi8(Context context) {
		super(context);
	}

	@Override
	protected ApplicationData createApplicationData(ApplicationInfo app) {
		return new ApplicationData8(context, app);
	}

	@Override
	protected ActivityData createActivityData(ActivityInfo activity) {
		return new ActivityData8(context, activity);
	}
}
