/*
 * Adapts a java.io.File to the Item interface used by the file browser. It answers metadata
 * queries, lists a directory's children as further FileItems and detects whether the last path
 * element is a symbolic link. It also fills a quick-action popup with view, view-as-text, edit and
 * send entries for the file.
 */
package com.norbetra.android.elixir.files;

import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class FileItem implements Item {

	protected File file;

	public FileItem(File file) {
		this.file = file;
	}

	@Override
	public String getPath() {
		return file.getAbsolutePath();
	}

	@Override
	public String getName() {
		return file.getName();
	}

	@Override
	public boolean isDirectory() {
		return file.isDirectory();
	}

	@Override
	public boolean isHidden() {
		return file.isHidden();
	}

	@Override
	public boolean canExecute() {
		// When Utils.hasApi(9) is false, a directory is reported executable and a plain file is
		// not.
		if (Utils.hasApi(9))
			return file.canExecute();
		else
			return file.isDirectory();
	}

	@Override
	public boolean canRead() {
		return file.canRead();
	}

	@Override
	public boolean exists() {
		return file.exists();
	}

	@Override
	public Item getParent() {
		File parent = file.getParentFile();
		// Returns null at the filesystem root, where there is no parent.
		if (parent != null)
			return new FileItem(parent);
		else
			return null;
	}

	@Override
	public List<Item> getItems(Context context) {
		List<Item> items = new LinkedList<>();
		if (isDirectory()) {
			File[] files = file.listFiles();
			// listFiles gives null when the path cannot be listed, which yields an empty list
			// rather than an error.
			if (files != null)
				for (File file : files) {
					items.add(new FileItem(file));
				}
		}
		return items;
	}

	@Override
	public long getSize() {
		return file.length();
	}

	@Override
	public long getModificationTime() {
		return file.lastModified();
	}

	@Override
	public String getSymlinkPath() {
		File canonical = null;
		try {
			// The parent is resolved first, so only a link in the final element makes the
			// canonical path differ. If parent /a links to /b and f is a plain file, /b/f resolves
			// to itself and null is returned.
			if (file.getParent() == null)
				canonical = file;
			else {
				File canonicalParent = file.getParentFile().getCanonicalFile();
				canonical = new File(canonicalParent, file.getName());
			}
			String canonicalPath = canonical.getCanonicalFile().toString();
			String absolutePath = canonical.getAbsoluteFile().toString();
			if (!canonicalPath.equals(absolutePath))
				return canonical.getCanonicalPath();
		} catch (IOException e) {
		}
		return null;
	}

	@Override
	public void addQuickActions(Context context, QuickAction quickAction) {
		// The text-view intent passes only the absolute path; the other three entries wrap their
		// intents in choosers with no title.
		Intent intent = new Intent(context, ViewTextFileActivity.class);
		intent.putExtra(ViewTextFileActivity.EXTRA_PATH, getPath());
		quickAction.addItem(UIUtil.toItem(context.getString(R.string.files_view_file),
				Intent.createChooser(IntentUtils.generateViewFileIntent(context, file, null), null)));
		quickAction.addItem(UIUtil.toItem(context.getString(R.string.files_view_file_as_text), intent));
		quickAction.addItem(UIUtil.toItem(context.getString(R.string.files_edit_file),
				Intent.createChooser(IntentUtils.generateEditFileIntent(file), null)));
		quickAction.addItem(UIUtil.toItem(context.getString(R.string.files_send_file),
				Intent.createChooser(IntentUtils.generateSendFileIntent(file), null)));
	}
}
