package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.os.Environment;

import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.OsApi;
import com.norbetra.android.elixir.version.data.ExternalStorageData;
import com.norbetra.android.elixir.version.data.StorageData;
import com.norbetra.android.elixir.version.data.v7.ExternalStorageData7;
import com.norbetra.android.elixir.version.data.v7.StorageData7;
import com.norbetra.android.util.IOUtils;

import java.io.File;

public class OsApi7 implements OsApi {

	protected Context context;
	
	public OsApi7(Context context) {
		super();
		this.context = context;
	}

	public File getInternalMemoryPath() {
		return Environment.getDataDirectory();
	}

	public File getCachePath() {
		return Environment.getDownloadCacheDirectory();
	}

	public File getSystemPath() {
		return Environment.getRootDirectory();
	}

	public File getExternalPath() {
		return Environment.getExternalStorageDirectory();
	}
	
	/**
	 * Stored under "sdPath". Null means never set; an empty string means the user has turned the
	 * extra path off.
	 */
	public String getExtraExternalSetting() {
		return PreferencesUtil.getString(context, "sdPath");
	}

	public void setExtraExternalSetting(String value) {
		PreferencesUtil.putString(context, "sdPath", value);
	}

	public File getDetectedExtraExternalPath() {
		File externalPath = Environment.getExternalStorageDirectory();
		
		// Candidates are tried in this order. The first one that is a directory and differs from
		// the primary external storage is returned.
		String[] paths = new String[] {"/mnt/emmc", "/mnt/sdcard/external_sd", "/mnt/sdcard/extStorages/SdCard",
				"/sdcard,", "/mnt/sdcard-ext", "/mnt/external1"};
		
		for (String path: paths) {
			File nextFile = new File(path);
			if (isValidExtraPath(externalPath, nextFile))
				return nextFile;
		}
		
		return null;
	}
	
	public File getExtraExternalPath() {
		File externalPath = Environment.getExternalStorageDirectory();
		
		// First check the settings
		String sdPathPref = getExtraExternalSetting();
		// A stored path takes precedence. If it is not valid, the search falls back to detection
		// instead of returning null.
		if (sdPathPref != null) {
			if (sdPathPref.equals(""))
				return null; // entry exists, but empty
			File nextFile = new File(sdPathPref);
			if (isValidExtraPath(externalPath, nextFile))
				return nextFile;
		}
		
		// If the settings did not return a file, try some guessing
		return getDetectedExtraExternalPath();
	}

	/**
	 * Checks, whether the given extra external path is valid. They must point
	 * on a directory and should not point to the same directory as the default
	 * external path.
	 * 
	 * @param externalPath
	 *            the default external path
	 * @param extraPath
	 *            the extra external path
	 * @return true if the given extra external path points to a valid directory
	 */
	protected boolean isValidExtraPath(File externalPath, File extraPath) {
		// Any exception while checking counts as not valid.
		try {
			return IOUtils.hasDirectory(extraPath)
					&& (!IOUtil.isSame(externalPath, extraPath));
		} catch (Exception e) {
			return false;
		}
	}

	public StorageData getStorageData(File path) {
		return new StorageData7(context, path);
	}
	
	public ExternalStorageData getExternalStorageData(File path) {
		return new ExternalStorageData7(context, path);
	}
	
}
