/*
 * Gives storage figures and the system, cache, internal and external paths, and reads and writes
 * the extra external setting. ApiHandler.getOs resolves it.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.ExternalStorageData;
import com.norbetra.android.elixir.version.data.StorageData;

import java.io.File;

public interface OsApi {

	public StorageData getStorageData(File path);

	/**
	 * The path is passed in, for example one returned by getDetectedExtraExternalPath.
	 */
	public ExternalStorageData getExternalStorageData(File detectedExtraExternalPath);

	public String getExtraExternalSetting();

	public File getExtraExternalPath();

	public File getDetectedExtraExternalPath();

	/**
	 * Setter paired with getExtraExternalSetting.
	 */
	public void setExtraExternalSetting(String setting);

	public File getCachePath();

	public File getSystemPath();

	public File getInternalMemoryPath();

	public File getExternalPath();

}
