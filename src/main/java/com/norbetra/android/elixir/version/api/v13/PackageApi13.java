/*
 * Extends the version 12 package access so that application and package info are wrapped in their
 * version 13 data objects.
 */
package com.norbetra.android.elixir.version.api.v13;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.norbetra.android.elixir.version.api.v12.PackageApi12;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.PackageData;
import com.norbetra.android.elixir.version.data.v13.ApplicationData13;
import com.norbetra.android.elixir.version.data.v13.PackageData13;

public class PackageApi13 extends PackageApi12 {
	
	public PackageApi13(Context context) {
		super(context);
	}
	
	/**
	 * Overrides the version 12 hook, so ApplicationData12 is no longer produced by this class or
	 * its subclasses.
	 */
	@Override
	protected ApplicationData createApplicationData(ApplicationInfo appInfo) {
		return new ApplicationData13(context, appInfo);
	}
	
	/**
	 * Overrides the package factory hook from the parent chain; the PackageInfo is passed
	 * unchanged with the inherited context.
	 */
	@Override
	protected PackageData createPackageData(PackageInfo packageInfo) {
		return new PackageData13(context, packageInfo);
	}
	
}
