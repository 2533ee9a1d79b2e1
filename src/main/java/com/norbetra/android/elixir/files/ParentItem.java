/*
 * Wraps a directory as the ".." row that LoadTask puts first in each listing. It always reports an
 * existing, visible directory named "..", reports a modification time of 0 so no date is drawn,
 * and forwards path, size, permissions and listing to the wrapped directory.
 */
package com.norbetra.android.elixir.files;

import android.content.Context;

import com.norbetra.android.ui.popup.QuickAction;

import java.util.List;

public class ParentItem<T extends Item> implements Item {

	protected T parent;

	public ParentItem(T parent) {
		this.parent = parent;
	}

	public boolean exists() {
		return true;
	}

	public boolean isDirectory() {
		return true;
	}

	public long getSize() {
		return parent.getSize();
	}

	public long getModificationTime() {
		return 0L;
	}

	public String getPath() {
		return parent.getPath();
	}

	public String getName() {
		return "..";
	}

	public boolean canRead() {
		return parent.canRead();
	}

	public boolean canExecute() {
		return parent.canExecute();
	}

	public boolean isHidden() {
		return false;
	}

	public void addQuickActions(Context context, QuickAction quick) {}

	/**
	 * Tapping ".." navigates to this wrapper itself, so the wrapped directory's listing and parent
	 * are what get shown.
	 */
	public Item getParent() {
		return parent.getParent();
	}

	public String getSymlinkPath() {
		return null;
	}

	public List<Item> getItems(Context context) {
		return parent.getItems(context);
	}

}
