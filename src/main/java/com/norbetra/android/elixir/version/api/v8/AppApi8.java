/*
 * Asks the platform backup service to schedule a backup by reporting, through a new BackupManager
 * on the held context, that the app's backup data changed.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.app.backup.BackupManager;
import android.content.Context;

import com.norbetra.android.elixir.version.api.v7.AppApi7;

public class AppApi8 extends AppApi7 {

	public AppApi8(Context context) {
		super(context);
	}
	
	@Override
	public void requestBackup() {
		BackupManager backupManager = new BackupManager(context);
		backupManager.dataChanged();
	}
	
}
