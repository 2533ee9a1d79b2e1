/*
 * Reports whether external storage is removable, but only for the primary external storage. Any
 * other storage, or a runtime without the method, gives null.
 */
package com.norbetra.android.elixir.version.data.v9;

import android.content.Context;
import android.os.Environment;

import com.norbetra.android.elixir.version.data.v7.ExternalStorageData7;

import java.io.File;

public class ExternalStorageData9 extends ExternalStorageData7 {

	public ExternalStorageData9(Context context, File file) {
		super(context, file);
	}

	public Boolean isRemovable() {
		Boolean ret = null;
		if (isPrimaryExternalStorage()) {
			try {
				ret = Environment.isExternalStorageRemovable();
			} catch (NoSuchMethodError e) {
				// do nothing
			}
		}
		return ret;
	}
}
