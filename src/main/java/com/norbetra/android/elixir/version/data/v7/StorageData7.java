/*
 * Describes one storage path using a StatFs snapshot that is taken only once, in the constructor.
 * Block counts come from that snapshot and are 0 when it is missing, and each space figure is a
 * block count times the block size. getPropertyItems lists visibility, both path forms and, for a
 * filesystem with blocks, total, free and available space. canVisible is a hook that decides
 * whether the stats are read at all.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.os.StatFs;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.StorageData;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class StorageData7 implements StorageData {

	protected Context context;
	protected File path;
	/**
	 * Null when the path is null, canVisible refuses it, or StatFs construction threw; isAvailable
	 * tests exactly this.
	 */
	protected StatFs statFs;

	public StorageData7(Context context, File path) {
		super();
		this.context = context;
		this.path = path;
		if (path != null)
			try {
				if (canVisible(this.path))
					statFs = new StatFs(path.getAbsolutePath());
			} catch (Exception e) {
				Utils.log("Path: " + path + ", message: " + e.getMessage(), e);
			}
	}

	/**
	 * Hook: at this level every non-null path is queried.
	 */
	protected boolean canVisible(File path) {
		return true;
	}

	public boolean isAvailable() {
		return statFs != null;
	}

	public File getPath() {
		return this.path;
	}

	public long getBlockSize() {
		return isAvailable() ? statFs.getBlockSize() : 0;
	}

	public long getBlockCount() {
		return isAvailable() ? statFs.getBlockCount() : 0;
	}

	public long getAvailableBlocks() {
		return isAvailable() ? statFs.getAvailableBlocks() : 0;
	}

	/**
	 * Free blocks include those reserved for the superuser; available blocks are those an ordinary
	 * app can use.
	 */
	public long getFreeBlocks() {
		return isAvailable() ? statFs.getFreeBlocks() : 0;
	}

	public long getTotalSpace() {
		// Both factors are long, so large volumes do not overflow, e.g. 1,000,000 blocks of 4096
		// bytes give 4,096,000,000 bytes.
		return this.getBlockCount() * this.getBlockSize();
	}

	public long getAvailableSpace() {
		return this.getAvailableBlocks() * this.getBlockSize();
	}

	public long getFreeSpace() {
		return this.getFreeBlocks() * this.getBlockSize();
	}

	public int getLevelPercent() {
		if (isAvailable()) {
			// Float division, e.g. 250,000 of 1,000,000 available blocks gives 25; a zero total
			// yields NaN, which Math.round turns into 0. -1 marks an unavailable storage.
			float value = 100.0F * this.getAvailableSpace() / this.getTotalSpace();
			return Math.round(value);
		} else
			return -1;
	}

	public List<PropertyItem> getPropertyItems() {
		List<PropertyItem> result = new LinkedList<PropertyItem>();
		new PropertyItem(context, R.string.storage_visible).value(StringUtil.getYesNoText(context, isAvailable())).help(R.string.storage_visible_help).add(
				result);
		if (path != null) {
			String absolutePath = path.getAbsolutePath();
			String canonicalPath = null;
			try {
				// If the canonical path cannot be resolved it stays null and that row shows no
				// value.
				canonicalPath = path.getCanonicalPath();
			} catch (Exception e) {
			}
			new PropertyItem(context, R.string.storage_path).value(absolutePath).setLong().add(result);
			new PropertyItem(context, R.string.storage_canonical_path).value(canonicalPath).setLong().add(result);
		}
		if (isAvailable()) {
			new PropertyItem(context, R.string.storage_block_size).value(this.getBlockSize() + " bytes").help(R.string.storage_block_size_help)
					.add(result);
			// Space rows are shown only when the filesystem reports at least one block.
			if (this.getBlockCount() > 0) {
				new PropertyItem(context, R.string.storage_total_space).value(StringUtil.getSpaceString(this.getTotalSpace()))
						.help(R.string.storage_total_space_help).add(result);
				new PropertyItem(context, R.string.storage_free_space).value(StringUtil.getSpaceString(this.getFreeSpace()))
						.help(R.string.storage_free_space_help).add(result);
				new PropertyItem(context, R.string.storage_available_space).value(StringUtil.getSpaceString(this.getAvailableSpace()))
						.help(R.string.storage_available_space_help).add(result);
			}
		}
		return result;
	}

}
