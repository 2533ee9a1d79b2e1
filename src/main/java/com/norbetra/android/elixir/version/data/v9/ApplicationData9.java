/*
 * Reports two more fields of the wrapped ApplicationInfo, the backup agent class name and the
 * native library directory, as stored (null if unset).
 */
package com.norbetra.android.elixir.version.data.v9;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.norbetra.android.elixir.version.data.v8.ApplicationData8;

public class ApplicationData9 extends ApplicationData8 {

	public ApplicationData9(Context context, ApplicationInfo info) {
		super(context, info);
	}

	public String getBackupAgentName() {
		return info.backupAgentName;
	}

	public String getNativeLibraryDir() {
		return info.nativeLibraryDir;
	}
}
