/*
 * Extends the version 11 package access so that each application's info is wrapped in an
 * ApplicationData12 object.
 */
package com.norbetra.android.elixir.version.api.v12;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.norbetra.android.elixir.version.api.v11.PackageApi11;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.v12.ApplicationData12;

public class PackageApi12 extends PackageApi11 {
	
	public PackageApi12(Context context) {
		super(context);
	}
	
	/**
	 * Overrides the parent's factory hook; the ApplicationInfo is handed over unchanged along with
	 * the inherited context.
	 */
	@Override
	protected ApplicationData createApplicationData(ApplicationInfo appInfo) {
		return new ApplicationData12(context, appInfo);
	}

}
