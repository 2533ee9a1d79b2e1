/*
 * Supplies the API level 9 storage data types. For any path, getStorageData builds a StorageData9
 * and getExternalStorageData builds an ExternalStorageData9, each new on every call and given the
 * shared context.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v7.OsApi7;
import com.norbetra.android.elixir.version.data.ExternalStorageData;
import com.norbetra.android.elixir.version.data.StorageData;
import com.norbetra.android.elixir.version.data.v9.ExternalStorageData9;
import com.norbetra.android.elixir.version.data.v9.StorageData9;

import java.io.File;

public class OsApi9 extends OsApi7
{
	public OsApi9(Context context)
	{
		super(context);
	}

	@Override
	public StorageData getStorageData(File path)
	{
		return new StorageData9(context, path);
	}

	@Override
	public ExternalStorageData getExternalStorageData(File path)
	{
		return new ExternalStorageData9(context, path);
	}

}
