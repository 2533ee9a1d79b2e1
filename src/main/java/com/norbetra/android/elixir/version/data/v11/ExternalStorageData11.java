/*
 * Reports whether external storage is emulated, and gives an answer only for the primary external
 * storage.
 */
package com.norbetra.android.elixir.version.data.v11;

import android.content.Context;
import android.os.Environment;

import com.norbetra.android.elixir.version.data.v9.ExternalStorageData9;

import java.io.File;

public class ExternalStorageData11 extends ExternalStorageData9 {

	public ExternalStorageData11(Context context, File file) {
		super(context, file);
	}

	@Override
	public Boolean isEmulated() {
		// Null means unknown: either this is not the primary storage, or the platform lacks the
		// method and the NoSuchMethodError is caught.
		Boolean emulated = null;
		if (isPrimaryExternalStorage())
			try {
				emulated = Environment.isExternalStorageEmulated();
			} catch (NoSuchMethodError e) {
				// OK
			}
		return emulated;
	}

}
