package com.norbetra.android.elixir.files;

import android.content.Context;

import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.util.RootUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An entry of a directory the app can't read, known from a root "ls -la" line such as
 * "drwxr-x--- 2 system system 4096 2014-05-01 12:00 name" or "lrwxrwxrwx root root 2014-05-01 12:00
 * link -> target".
 */
public class SystemFileItem implements Item {

	protected static Pattern LINE = Pattern
			.compile("^([dlcbps-])([rwxsStT-]{9})\\S*\\s+(?:.*?\\s)?(?:(\\d+)\\s+)?(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2})\\s(.+)$");

	protected static SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	protected File file;
	protected boolean directory;
	protected String permissions;
	protected long size;
	protected long modificationTime;
	protected String symlinkPath;

	/**
	 * Lists the directory as root; an empty list when root or the listing is not available.
	 */
	public static List<Item> getItems(Context context, Item directory) {
		List<Item> items = new LinkedList<Item>();
		try {
			RootUtils.ProcResult result = RootUtils.executeProcess(true, "ls -la \"" + directory.getPath() + "\"", false);
			if (result.isOk())
				for (String line : result.getResult(false)) {
					SystemFileItem item = parse(directory.getPath(), line);
					if (item != null)
						items.add(item);
				}
		} catch (Throwable t) {
			Utils.log(t);
		}
		return items;
	}

	protected static SystemFileItem parse(String parent, String line) {
		Matcher m = LINE.matcher(line.trim());
		if (!m.matches())
			return null;
		String name = m.group(5);
		String target = null;
		if ("l".equals(m.group(1))) {
			int index = name.indexOf(" -> ");
			if (index != -1) {
				target = name.substring(index + 4);
				name = name.substring(0, index);
			}
		}
		if (name.equals(".") || name.equals(".."))
			return null;

		SystemFileItem item = new SystemFileItem();
		item.file = new File(parent, name);
		item.directory = "d".equals(m.group(1));
		item.permissions = m.group(2);
		item.size = m.group(3) != null ? Long.parseLong(m.group(3)) : 0;
		try {
			item.modificationTime = DATE.parse(m.group(4)).getTime();
		} catch (ParseException e) {
			item.modificationTime = 0;
		}
		item.symlinkPath = target;
		return item;
	}

	public boolean exists() {
		return true;
	}

	public boolean isDirectory() {
		return directory;
	}

	public long getSize() {
		return size;
	}

	public long getModificationTime() {
		return modificationTime;
	}

	public String getSymlinkPath() {
		return symlinkPath;
	}

	public String getPath() {
		return file.getAbsolutePath();
	}

	public String getName() {
		return file.getName();
	}

	public boolean isHidden() {
		return file.getName().startsWith(".");
	}

	/**
	 * The app is neither owner nor group, so the rights of others count.
	 */
	public boolean canRead() {
		return permissions.charAt(6) == 'r';
	}

	public boolean canExecute() {
		char x = permissions.charAt(8);
		return x == 'x' || x == 't';
	}

	public void addQuickActions(Context context, QuickAction quick) {
		new FileItem(file).addQuickActions(context, quick);
	}

	public Item getParent() {
		return new FileItem(file.getParentFile());
	}

	/**
	 * What the app itself can list; FilesActivity adds the root listing for unreadable folders.
	 */
	public List<Item> getItems(Context context) {
		return new FileItem(file).getItems(context);
	}

}
