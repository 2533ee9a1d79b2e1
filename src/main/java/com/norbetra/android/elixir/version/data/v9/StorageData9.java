/*
 * Changes how the parent decides whether a file counts as visible, using the file's execute
 * permission.
 */
package com.norbetra.android.elixir.version.data.v9;

import android.content.Context;

import com.norbetra.android.elixir.version.data.v7.StorageData7;

import java.io.File;

public class StorageData9 extends StorageData7 {

	public StorageData9(Context context, File file) {
		super(context, file);
	}

	protected boolean canVisible(File file) {
		try {
			// The result is the file's execute permission. If the call throws anything, the
			// decision falls back to the parent's rule.
			return file.canExecute();
		} catch (Throwable t) {
			return super.canVisible(file);
		}
	}
}
