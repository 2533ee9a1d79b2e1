/*
 * Browses a directory tree as a list. Each navigation builds a new State whose LoadTask runs in
 * the background: it resolves the requested node to an existing directory, then lists and sorts
 * that directory and puts a ".." entry first. The result goes to onTaskPostExecute, which updates
 * the path bar and installs a filtered ItemsAdapter. State carries the sort order, the selection
 * set and a per-extension icon cache from one directory to the next, and it is retained across
 * configuration changes so a running load can be reattached. ViewHolder draws each row and sends
 * taps to processItemClicked, which subclasses override.
 */
package com.norbetra.android.elixir.files;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.ListActivityExt;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilesActivity extends ListActivityExt implements
		AsyncTaskExt.AsyncTaskExtListener<Void, FilesActivity.CurrentNodeData> {

	/**
	 * EXTRA_FILE_PATH selects the starting directory here and is also the result key in
	 * PickFileActivity; EXTRA_FILTER presets the list's text filter.
	 */
	public static String EXTRA_FILE_PATH = "file_path";
	public static String EXTRA_FILTER = "filter";
	public static String EXTRA_ONLY_FOLDERS = "onlyFolders";

	/**
	 * Read in onCreate before any State is built, because each LoadTask copies this flag when it
	 * is constructed.
	 */
	protected boolean onlyFolders = false;

	protected TextView path;

	/**
	 * Captured once when the activity is created; thisYear and thisDay come from it, so every
	 * row's date is judged against this moment.
	 */
	protected Calendar now = Calendar.getInstance();

	protected int thisYear;

	protected int thisDay;

	protected State state;

	/**
	 * fill uses SDF for other years and SDF_TODAY for today; SDF_TODAY is also the time suffix
	 * after the localized date for earlier days of this year.
	 */
	protected static SimpleDateFormat SDF = new SimpleDateFormat("yyyy.MM.dd");
	protected static SimpleDateFormat SDF_THIS_YEAR = new SimpleDateFormat("MM.dd HH:mm");
	protected static SimpleDateFormat SDF_TODAY = new SimpleDateFormat("HH:mm");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		onlyFolders = getIntent().getBooleanExtra(EXTRA_ONLY_FOLDERS, false);

		thisYear = now.get(Calendar.YEAR);
		thisDay = now.get(Calendar.DAY_OF_YEAR);

		setContentView(R.layout.activity_files);

		content = (ListView) findViewById(R.id.content);
		content.setFastScrollEnabled(true);
		// Enabling text filtering lets the intent's filter be set here; onTaskPostExecute later
		// applies that filter text to each new adapter.
		content.setTextFilterEnabled(true);

		String filter = getIntent().getStringExtra(EXTRA_FILTER);
		if (Utils.notEmpty(filter)) content.setFilterText(filter);

		path = (TextView) findViewById(R.id.path);

		setMainIconActions();

		findViewById(R.id.icon_list).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				QuickAction quick = new QuickAction(FilesActivity.this);

				quick.addItem(new CategoryItem(getString(R.string.category_filter)));
				quick.addItem(new TextItem(getString(R.string.do_set_text_filter), new EditFilterListener()));
				// The clear entry is offered only when a filter is active; a null filter is
				// coalesced to "" so it counts as empty.
				if (Utils.notEmpty(Utils.coalesce(Utils.toString(content.getTextFilter()), "")))
					quick.addItem(new TextItem(getString(R.string.do_clear_filter), new SetFilterListener("")));

				quick.addItem(new CategoryItem(getString(R.string.category_sort_by)));
				// Each sort entry is marked selected when it matches the sorting of the current
				// State.
				quick.addItem(CommonUIUtils.toItem(new SortTask(R.string.applications_sort_by_name, State.SORT_BY_NAME))
						.setSelected(state.sorting == State.SORT_BY_NAME));
				quick.addItem(CommonUIUtils.toItem(
						new SortTask(R.string.files_sort_by_modification_date, State.SORT_BY_MODIFICATION_DATE)).setSelected(
						state.sorting == State.SORT_BY_MODIFICATION_DATE));
				quick.addItem(CommonUIUtils.toItem(new SortTask(R.string.files_sort_by_size, State.SORT_BY_SIZE)).setSelected(
						state.sorting == State.SORT_BY_SIZE));

				quick.show(view);
			}
		});

		findViewById(R.id.icon_reload).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// A reload builds a new State for the same node, and LoadTask re-resolves it, so a
				// directory deleted meanwhile falls back to its nearest existing ancestor.
				setCurrentNode(state.currentNode);
			}
		});

		// A State retained before a configuration change is reattached so its task reports to this
		// activity. Otherwise the start is EXTRA_FILE_PATH when it is non-empty, else external
		// storage when it is mounted (read-only included), else "/".
		Object instance = getLastCustomNonConfigurationInstance();
		if (instance == null || !(instance instanceof State)) {
			File current = new File("/");

			String initial = getIntent().getStringExtra(EXTRA_FILE_PATH);
			if (Utils.notEmpty(initial)) {
				current = new File(initial);
			} else {
				String storageState = Environment.getExternalStorageState();

				if (Environment.MEDIA_MOUNTED.equals(storageState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
					current = Environment.getExternalStorageDirectory();
				}
			}

			state = new State(this, null, new FileItem(current));
			state.task.execute();
		} else {
			state = (State) instance;
			state.attach(this);
		}
	}

	/**
	 * Clears the old task's listener, then starts a new State that inherits sorting, selections
	 * and the icon cache from the old one.
	 */
	protected void setCurrentNode(Item directory) {
		if (state != null) state.detach();
		state = new State(this, state, directory);
		state.task.execute();
	}

	public ListView getContent() {
		return content;
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// The listener is cleared so the retained task does not keep this activity; onCreate
		// reattaches the task to the new instance.
		if (state != null) state.detach();
		return state;
	}

	/**
	 * The background step only records the chosen order in State and preferences; the list is
	 * re-sorted on completion. The adapter is captured when the task is created, that is, when the
	 * menu is built.
	 */
	public class SortTask extends AsyncTaskExt<Void, Void> implements AsyncTaskExt.AsyncTaskExtListener<Void, Void> {

		protected ItemsAdapter adapter;

		protected int value;

		public SortTask(int text, int value) {
			super(FilesActivity.this, getString(text), null, true);
			adapter = (ItemsAdapter) content.getAdapter();
			this.value = value;
			setListener(this);
		}

		public void onTaskPreExecute(AsyncTaskExt<Void, Void> asyncTaskExt) {}

		public void onTaskPostExecute(AsyncTaskExt<Void, Void> asyncTaskExt, Void t, Throwable ex) {
			if (ex != null) Utils.handleError(FilesActivity.this, ex, true, true);
			else if (adapter != null) {
				// Keeps the ".." row first: any ParentItem sorts before any other item, and two
				// ParentItems compare equal. All other pairs use ItemComparator.
				adapter.sort(new ItemComparator(context, value) {

					@Override
					public int compare(Item item1, Item item2) {
						if (item1 instanceof ParentItem) return item2 instanceof ParentItem ? 0 : -1;
						if (item2 instanceof ParentItem) return 1;
						return super.compare(item1, item2);
					}
				}, false);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected Void executeInBackground() throws Exception {
			state.sorting = value;

			// The State constructor reads this key when there is no previous State to inherit
			// sorting from.
			PreferencesUtil.putInt(context, "_prefFilesSorting", value);

			return null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves up one level on its first press (not on key repeat). At the root, where
		// getParent is null, the key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && state.currentNode.getParent() != null) {
			setCurrentNode(state.currentNode.getParent());
			return true;
		} else return super.onKeyDown(keyCode, event);
	}

	/**
	 * Walks up from the given node until it finds one that exists and is a directory. For example,
	 * /a/b/file.txt resolves to /a/b when /a/b exists. A null start, or a chain that runs out of
	 * parents, yields "/".
	 */
	protected static Item fixCurrentNode(Item directory) {
		Item def = new FileItem(new File("/"));

		Item fix = directory;
		if (fix != null) do {
			if (!fix.exists() || !fix.isDirectory()) fix = fix.getParent();
			else break;
		} while (true);
		return fix != null ? fix : def;
	}

	/**
	 * Directories are opened; for other items, the item itself fills a popup of actions anchored
	 * to the row.
	 */
	protected void processItemClicked(View view, Item item) {
		if (item.isDirectory()) setCurrentNode(item);
		else {
			QuickAction quick = new QuickAction(FilesActivity.this);
			item.addQuickActions(FilesActivity.this, quick);
			quick.show(view, true);
		}
	}

	/**
	 * Created once per inflated row and stored in the view's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	public class ViewHolder {

		View view;

		ImageView image;

		TextView name;

		TextView size;

		TextView date;

		CheckBox checkbox;

		public ViewHolder(View view) {
			this.view = view;
			image = (ImageView) view.findViewById(R.id.image);
			name = (TextView) view.findViewById(R.id.name);
			size = (TextView) view.findViewById(R.id.size);
			date = (TextView) view.findViewById(R.id.date);
			checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		}

		public void fill(int position, final Item item) {

			boolean directory = item.isDirectory();

			boolean foundIcon = false;

			if (item.isDirectory()) {
				image.setImageResource(R.drawable.shortcut_app_label);
				foundIcon = true;
			} else {
				String extension = IOUtils.getFileExtension(item.getName());
				if (extension != null) {
					// Icons are looked up by extension. The MIME type for the extension is
					// resolved, and the first activity that handles ACTION_VIEW for it supplies
					// its icon, which is cached in State. Only hits are cached, so an extension
					// with no handler or no drawable is queried again on every fill. Files without
					// an extension skip the lookup.
					if (!state.iconsForExtensions.containsKey(extension)) {
						String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setType(mime);
						List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, 0);
						if (apps.size() > 0) {
							Drawable drawable = apps.get(0).loadIcon(getPackageManager());
							if (drawable != null) state.iconsForExtensions.put(extension, new ImageData(drawable));
						}
					}

					ImageData imageData = state.iconsForExtensions.get(extension);
					if (imageData != null) {
						imageData.fillImageView(image);
						foundIcon = true;
					}
				}
			}

			// A placeholder is shown when neither the directory icon nor an extension icon
			// applied.
			if (!foundIcon) image.setImageResource(R.drawable.empty);

			final String name = item.getName();
			this.name.setText(name);

			if (item.isHidden()) this.name.setTextColor(Constants.TEXTCOLOR_GRAY);
			else this.name.setTextColor(Constants.TEXTCOLOR_WHITE);

			// Directories show no size; file sizes are formatted by StringUtil.
			size.setText(directory ? "" : StringUtil.getShortSpaceString(item.getSize(), 2));

			String symlink = item.getSymlinkPath();

			// Green means accessible. Gray means not: a directory needs both read and execute, a
			// file needs only read. A symlink overrides this with red text showing its target.
			date.setTextColor(Constants.TEXTCOLOR_GREEN);
			if ((directory && (!item.canRead() || !item.canExecute())) || (!directory && !item.canRead()))
				date.setTextColor(Constants.TEXTCOLOR_GRAY);

			if (symlink != null) {
				date.setText("\u2192 " + symlink);
				date.setTextColor(Constants.TEXTCOLOR_RED);
			} else {
				long time = item.getModificationTime();
				// A time of 0 is treated as unknown and leaves the date blank; ParentItem always
				// returns 0, so the ".." row never shows a date.
				if (time != 0) {
					Date dateObj = new Date(time);

					Calendar cal = Calendar.getInstance();
					cal.setTime(dateObj);

					// Something modified today shows only "HH:mm". Other days of this year show a
					// localized abbreviated month and day, then ", HH:mm". Other years show
					// "yyyy.MM.dd".
					if (cal.get(Calendar.YEAR) == thisYear) {
						if (cal.get(Calendar.DAY_OF_YEAR) == thisDay) {
							date.setText(SDF_TODAY.format(dateObj));
						} else {
							date.setText(DateUtils.formatDateTime(FilesActivity.this, time, DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH)
									+ ", " + SDF_TODAY.format(dateObj));
						}
					} else date.setText(SDF.format(dateObj));
				} else date.setText("");
			}

			// Listeners are set again on every fill because recycled views may still hold those of
			// an earlier item.
			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					processItemClicked(view, item);
				}
			});

			// Checkboxes are keyed by the item's name, and the selections set carries over to
			// other directories through State.
			if (state.selection) {
				checkbox.setVisibility(View.VISIBLE);

				checkbox.setChecked(state.selections.contains(name));
				checkbox.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						if (((CheckBox) view).isChecked()) state.selections.add(name);
						else state.selections.remove(name);
					}
				});
			} else {
				checkbox.setVisibility(View.GONE);
			}

			// Alternating backgrounds follow the position in the adapter, so the stripes stay
			// regular after filtering or sorting.
			view.setBackgroundColor(position % 2 == 0 ? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);
		}
	}

	/**
	 * Carries LoadTask's result. node is the resolved directory, which can differ from the one
	 * requested.
	 */
	public static class CurrentNodeData {

		protected Item node;

		protected List<Item> items;

		public CurrentNodeData(Item node, List<Item> files) {
			this.node = node;
			this.items = files;
		}
	}

	/**
	 * Holds everything that should outlive a single directory load and a configuration change.
	 */
	public static class State {

		public static int SORT_BY_NAME = 1;
		public static int SORT_BY_SIZE = 2;
		public static int SORT_BY_MODIFICATION_DATE = 3;

		protected int sorting = SORT_BY_NAME;

		protected LoadTask task;

		protected Item currentNode;

		protected boolean selection = false;

		protected Set<String> selections = new HashSet<String>();

		protected Map<String, ImageData> iconsForExtensions = new HashMap<String, ImageData>();

		/**
		 * Sorting comes from the previous State, or from preferences with name order as the
		 * default. The selections and the icon cache are shared with the previous State by
		 * reference, not copied.
		 */
		public State(FilesActivity activity, State oldOne, Item directory) {
			currentNode = directory;

			sorting = oldOne != null ? oldOne.sorting : PreferencesUtil.getInt(activity, "_prefFilesSorting",
					SORT_BY_NAME);

			task = new LoadTask(activity, activity, directory, sorting, activity.onlyFolders);

			if (oldOne != null) {
				selections = oldOne.selections;
				iconsForExtensions = oldOne.iconsForExtensions;
			}
		}

		public void attach(FilesActivity activity) {
			task.setListener(activity);
		}

		public void detach() {
			task.setListener(null);
		}

	}

	/**
	 * Matches a case-insensitive substring of the item name; an empty or null filter lets every
	 * item through, ".." included.
	 */
	public class ItemsFilter extends ArrayAdapterExt.FilterExt<Item> {

		public ItemsFilter(ArrayAdapterExt<Item> adapter) {
			super(adapter);
		}

		protected boolean isEnabled(String filter, Item item) {
			if (Utils.notEmpty(filter)) return item.getName().toLowerCase().contains(filter.toLowerCase());
			else return true;
		}
	}

	public class ItemsAdapter extends ArrayAdapterExt<Item> {

		public ItemsAdapter(List<Item> items) {
			super(FilesActivity.this, R.layout.item_file, items);
		}

		/**
		 * Reuses convertView when the list supplies one and inflates a new row only when it is
		 * null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_file, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.fill(position, getItem(position));

			return convertView;
		}
	}

	/**
	 * Directories always come first, ordered by name ignoring case, whatever the sort setting.
	 * Files sort by size or by modification time, largest or newest first; with the size order, a
	 * 200-byte file comes before a 10-byte one. Ties, and the name order, fall back to a
	 * case-insensitive name comparison.
	 */
	public static class ItemComparator implements Comparator<Item> {

		protected int sorting;

		public ItemComparator(Context context, int sorting) {
			this.sorting = sorting;
		}

		/**
		 * Logs a warning when equals and the comparison disagree; the returned order is not
		 * affected.
		 */
		public int compare(Item item1, Item item2) {
			boolean equals = item1.equals(item2);
			int compareTo = compareInner(item1, item2);
			if (equals && compareTo != 0) Utils.logW(item1 + " equals to " + item2 + " compare is not 0");
			if (!equals && compareTo == 0) Utils.logW(item1 + " not equals to " + item2 + " compare is 0");
			return compareTo;
		}

		private int compareInner(Item item1, Item item2) {

			if (item1.isDirectory() && item2.isDirectory()) return item1.getName().compareToIgnoreCase(item2.getName());
			else if (item1.isDirectory()) return -1;
			else if (item2.isDirectory()) return 1;

			int compare = 0;
			if (sorting == State.SORT_BY_SIZE) {
				compare = Utils.compare(item2.getSize(), item1.getSize());
			} else if (sorting == State.SORT_BY_MODIFICATION_DATE) {
				compare = Utils.compare(item2.getModificationTime(), item1.getModificationTime());
			}

			if (compare != 0) return compare;

			return item1.getName().compareToIgnoreCase(item2.getName());
		}
	}

	public class SetSelection implements View.OnClickListener {

		protected boolean selection;

		public SetSelection(boolean selection) {
			this.selection = selection;
		}

		/**
		 * Turning selection mode on or off also clears the chosen names, and redrawing the adapter
		 * shows or hides the checkboxes.
		 */
		public void onClick(View view) {
			state.selection = this.selection;
			state.selections.clear();
			((ItemsAdapter) content.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * A static class, so it refers to the activity only through the context and listener passed to
	 * it; State can swap the listener with attach and detach.
	 */
	public static class LoadTask extends AsyncTaskExt<Void, CurrentNodeData> {

		protected Item currentNode;

		protected int sorting;

		protected boolean onlyFolders;

		public LoadTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, CurrentNodeData> listener,
				Item directory, int sorting, boolean onlyFolders) {
			super(context, "", listener, true);
			this.currentNode = directory;
			this.sorting = sorting;
			this.onlyFolders = onlyFolders;
		}

		@Override
		protected CurrentNodeData executeInBackground() throws Exception {

			// Resolution happens in the background, because exists and isDirectory can touch the
			// file system.
			currentNode = fixCurrentNode(currentNode);

			List<Item> items = currentNode.getItems(context);

			// Unreadable directory: add the system-level listing
			if (!currentNode.canRead() || !currentNode.canExecute()) {
				// These entries are added before sorting, so they merge into the same order as the
				// regular entries.
				items.addAll(SystemFileItem.getItems(context, currentNode));
			}

			// Sorting
			Collections.sort(items, new ItemComparator(context, sorting));

			Item parent = currentNode.getParent();
			// Inserted after sorting so ".." stays at index 0; the root has no parent and so no
			// ".." row.
			if (parent != null) items.add(0, new ParentItem<Item>(parent));

			return new CurrentNodeData(currentNode, items);
		}
	}

	public void onTaskPreExecute(AsyncTaskExt<Void, CurrentNodeData> asyncTaskExt) {}

	public void onTaskPostExecute(AsyncTaskExt<Void, CurrentNodeData> asyncTaskExt, CurrentNodeData currents, Throwable ex) {
		if (ex != null) Utils.handleError(FilesActivity.this, ex, true, true);
		else if (currents != null) {
			// The resolved node replaces the requested one, so the path bar and later reloads use
			// the directory that was actually listed.
			state.currentNode = currents.node;
			path.setText(currents.node.getPath());

			findViewById(R.id.path_container).setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					QuickAction quick = new QuickAction(FilesActivity.this);

					Item current = state.currentNode;
					// Lists every ancestor, nearest first. For /a/b/c the entries are /a/b, /a and
					// /, and each entry captures its own ancestor to navigate to.
					do {
						current = current.getParent();
						final Item parent = current;
						if (current != null) quick.addItem(new TextItem(current.getPath(), new View.OnClickListener() {

							public void onClick(View view) {
								setCurrentNode(parent);
							}
						}));
						else break;
					} while (true);

					quick.show(view);
				}
			});

			ItemsAdapter adapter = new ItemsAdapter(currents.items);
			adapter.setFilter(new ItemsFilter(adapter));
			// The current filter text is applied before the adapter is attached, so the filter
			// survives navigation and reloads.
			adapter.doFilter(content.getTextFilter());
			content.setAdapter(adapter);
		}
	}
}
