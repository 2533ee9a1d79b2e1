/*
 * Describes a browsable entry so that FilesActivity can list, sort, draw and navigate real and
 * synthetic entries through one interface.
 */
package com.norbetra.android.elixir.files;

import android.content.Context;

import com.norbetra.android.ui.popup.QuickAction;

import java.util.List;

public interface Item {

	public boolean exists();

	public boolean isDirectory();

	public long getSize();

	public long getModificationTime();

	public String getSymlinkPath();

	public String getPath();

	public String getName();

	public boolean isHidden();

	public boolean canRead();

	public boolean canExecute();

	public void addQuickActions(Context context, QuickAction quick);

	/**
	 * Returns null at the root; FilesActivity relies on that null to stop its upward walks.
	 */
	public Item getParent();

	public List<Item> getItems(Context context);

}
