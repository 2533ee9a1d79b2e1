/*
 * Swaps in the API level 9 data types for package details by overriding the two protected
 * factories. A PackageInfo becomes a PackageData9 and an ApplicationInfo becomes an
 * ApplicationData9, each built with the shared context.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.norbetra.android.elixir.version.api.v8.PackageApi8;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.PackageData;
import com.norbetra.android.elixir.version.data.v9.ApplicationData9;
import com.norbetra.android.elixir.version.data.v9.PackageData9;

public class PackageApi9 extends PackageApi8
{

	public PackageApi9(Context context)
	{
		super(context);
	}

	@Override
	protected PackageData createPackageData(PackageInfo packageInfo)
	{
		return new PackageData9(context, packageInfo);
	}

	@Override
	protected ApplicationData createApplicationData(ApplicationInfo applicationInfo)
	{
		return new ApplicationData9(context, applicationInfo);
	}

}
