/*
 * Shows the device's recent tasks in a filterable list with icons, a per-row menu and a property
 * dialog. A retained State owns the RecentTask that fetches RecentTaskData in the background, plus
 * a weak-keyed cache of row display data. onCreate either reattaches that State after a
 * configuration change or creates one and starts its task. When results arrive, onTaskPostExecute
 * wraps them in an adapter with a RecentTasksFilter and reapplies the current text filter. Row
 * data is produced through an ItemDataLoader that exists between onStart and onStop and is backed
 * by the State's cache. ReloadRunnable replaces the State to fetch again.
 */
package com.norbetra.android.elixir.running;

import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt.FilterExt;
import com.norbetra.android.elixir.gui.ListActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.gui.PropertyDialog.Tab;
import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.gui.SelectorView.SelectorViewListener;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.ItemDataLoader;
import com.norbetra.android.elixir.util.ItemDataLoader.ItemDisplayer;
import com.norbetra.android.elixir.util.ItemDataLoader.ItemLoader;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.RecentTaskData;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExt.AsyncTaskExtListener;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

public class RecentTasksActivity extends ListActivityExt implements AsyncTaskExtListener<Void, List<RecentTaskData>>, SelectorViewListener<SpinnerItem> {

	protected State state;
	/**
	 * Exists only between onStart and onStop; ViewHolder.fill does nothing while it is null.
	 */
	protected ItemDataLoader<RecentTaskData, ViewHolderData> loader;

	/**
	 * The task is created in the constructor, so attach and detach need no null check.
	 */
	public static class State {

		protected RecentTask task;
		/**
		 * Maps each task item to its loaded display data; weak keys let entries go once nothing
		 * else holds the item.
		 */
		protected WeakHashMap<RecentTaskData, ViewHolderData> cache;

		public State(RecentTasksActivity activity) {
			task = new RecentTask(activity, activity);
			cache = new WeakHashMap<RecentTaskData, ViewHolderData>();
		}

		/**
		 * Builds a fresh State with a new task and an empty cache.
		 */
		public State(RecentTasksActivity activity, State state) {
			this(activity);
		}

		public void attach(RecentTasksActivity activity) {
			task.setListener(activity);
		}

		public void detach() {
			task.setListener(null);
		}

	}

	public static class RecentTask extends AsyncTaskExt<Void, List<RecentTaskData>> {

		public RecentTask(Context context, AsyncTaskExtListener<Void, List<RecentTaskData>> listener) {
			super(context, "", listener, true);
		}

		@Override
		protected List<RecentTaskData> executeInBackground() throws Exception {
			// Called with false; the list is handed straight to onTaskPostExecute.
			List<RecentTaskData> data = ApiHandler.getActivity(context).getRecentTasks(false);
			return data;
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recent_tasks);
		content = (ListView) findViewById(R.id.content);
		// The list's text filter is read back by the filter menu and reapplied to new results in
		// onTaskPostExecute.
		content.setTextFilterEnabled(true);

		setMainIconActions();

		View listV = findViewById(R.id.icon_list);
		listV.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				QuickAction qa = new QuickAction(RecentTasksActivity.this);

				qa.addItem(new CategoryItem(getString(R.string.category_filter)));
				qa.addItem(new TextItem(getString(R.string.do_set_text_filter), new EditFilterListener()));

				// The current filter shapes the menu: a clear entry appears only when it is
				// non-empty, and whichever of the three keyword entries equals it is shown
				// selected.
				String filter = Utils.toString(content.getTextFilter());
				if (Utils.notEmpty(filter))
					qa.addItem(new TextItem(getString(R.string.do_clear_filter), new SetFilterListener("")));

				qa.addItem(new TextItem(getString(R.string.running_tasks_show_system), new SetFilterListener(RecentTasksFilter.FILTER_SYSTEM))
						.setSelected(RecentTasksFilter.FILTER_SYSTEM.equals(filter)));
				qa.addItem(new TextItem(getString(R.string.running_tasks_show_user), new SetFilterListener(RecentTasksFilter.FILTER_USER)).setSelected(RecentTasksFilter.FILTER_USER.equals(filter)));
				qa.addItem(new TextItem(getString(R.string.running_tasks_show_running), new SetFilterListener(RecentTasksFilter.FILTER_RUNNING))
						.setSelected(RecentTasksFilter.FILTER_RUNNING.equals(filter)));

				qa.show(v);
			}
		});

		View goV = findViewById(R.id.icon_go);
		goV.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Context context = v.getContext();
				Actions actions = ApiHandler.getActions(context);

				QuickAction qa = new QuickAction(RecentTasksActivity.this);
				qa.addItem(UIUtil.toItem(context, actions.getManageApplications()));
				qa.addItem(UIUtil.toItem(context, actions.getUsageStatistics()));

				qa.show(v);
			}
		});

		View reloadV = findViewById(R.id.icon_reload);
		// Reload swaps in a fresh State through ReloadRunnable.
		UIUtil.startOnClick(reloadV, new ReloadRunnable());

		View helpV = findViewById(R.id.icon_help);
		helpV.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				UIUtil.showMessage(RecentTasksActivity.this, R.string.help, R.string.recent_tasks_help);
			}
		});

		SelectorView<SpinnerItem> selectorV = (SelectorView<SpinnerItem>) findViewById(R.id.selector);
		// Entries are indexed 0 to 3; this screen is index 2, which selectorItemSelected leaves
		// unhandled.
		selectorV.setItems(this, this, 2, new SpinnerItem[] { new SpinnerItem("runningData", getString(R.string.running_data)),
				new SpinnerItem("runningTasks", getString(R.string.running_tasks)), new SpinnerItem("recentTasks", getString(R.string.recent_tasks)),
				new SpinnerItem("top", getString(R.string.top)) });
		selectorV.setGestureOverlayView((GestureOverlayView) findViewById(R.id.gestures));

		// On recreation the old task is reattached rather than restarted.
		Object object = getLastCustomNonConfigurationInstance();

		if (object != null && object instanceof State) {
			state = (State) object;
			state.attach(this);
		} else {
			state = new State(this);
			state.task.execute();
		}

	}

	public void onStart() {
		super.onStart();

		// A new loader on each start; the State's cache keeps data loaded before the last stop.
		loader = new ItemDataLoader<RecentTaskData, ViewHolderData>(this, new ViewHolderDataLoader(), new ViewHolderData());
		loader.setCache(state.cache);
	}

	public void onStop() {
		super.onStop();

		// Nulling the loader makes ViewHolder.fill skip rows while the activity is stopped.
		if (loader != null) {
			loader.stop();
			loader = null;
		}
	}

	public Object onRetainCustomNonConfigurationInstance() {
		if (state != null)
			state.detach();

		return state;
	}

	public void onTaskPreExecute(AsyncTaskExt<Void, List<RecentTaskData>> task) {
	}

	/**
	 * A null result with no error leaves the list unchanged.
	 */
	public void onTaskPostExecute(AsyncTaskExt<Void, List<RecentTaskData>> task, List<RecentTaskData> result, Throwable error) {
		if (error != null)
			Utils.handleError(this, error, true, true);
		else if (result != null) {
			RecentTasksAdapter adapter = new RecentTasksAdapter(result);

			RecentTasksFilter filter = new RecentTasksFilter(adapter);
			adapter.setFilter(filter);
			// Applies the list's current text filter to the new data, so a filter chosen before a
			// reload stays in effect.
			adapter.doFilter(content.getTextFilter());

			content.setAdapter(adapter);
		}
	}

	/**
	 * Three bracketed keywords select by flag; any other text is a case-insensitive substring
	 * match on the label. For example, "[user]" keeps non-system tasks, "mail" keeps labels
	 * containing "Mail", and empty text keeps all.
	 */
	public static class RecentTasksFilter extends FilterExt<RecentTaskData> {

		public static String FILTER_SYSTEM = "[system]";
		public static String FILTER_USER = "[user]";
		public static String FILTER_RUNNING = "[running]";

		public RecentTasksFilter(ArrayAdapterExt<RecentTaskData> adapter) {
			super(adapter);
		}

		@Override
		protected boolean isEnabled(String text, RecentTaskData item) {
			boolean enabled = false;

			// Keyword comparison is exact and case-sensitive, so "[System]" falls through to the
			// label match.
			if (text.equals(FILTER_SYSTEM))
				enabled = item.isSystem();
			else if (text.equals(FILTER_USER))
				enabled = !item.isSystem();
			else if (text.equals(FILTER_RUNNING))
				enabled = item.isRunning();
			else if (!Utils.notEmpty(text) || item.getApplicationLabel().toLowerCase().contains(text.toLowerCase()))
				enabled = true;

			return enabled;
		}

	}

	public class RecentTasksAdapter extends ArrayAdapterExt<RecentTaskData> {

		public RecentTasksAdapter(List<RecentTaskData> items) {
			super(RecentTasksActivity.this, R.layout.item_running_task, items);
		}

		/**
		 * Reuses row views through the holder stored in the view tag; fill hands the item and this
		 * holder to the loader.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_running_task, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			RecentTaskData item = getItem(position);
			holder.fill(position, item);

			return convertView;
		}

	}

	/**
	 * Content for the property dialog opened from a row's menu: a single tab of the task's
	 * property items.
	 */
	public static class PropertiesTask extends AsyncTaskExt<Void, List<Tab>> {

		protected RecentTaskData data;

		public PropertiesTask(Context context, AsyncTaskExtListener<Void, List<Tab>> listener, RecentTaskData data) {
			super(context, context.getString(R.string.view_more_information), listener, true);
			this.data = data;
		}

		@Override
		protected List<Tab> executeInBackground() throws Exception {
			List<Tab> tabs = new LinkedList<Tab>();

			List<PropertyItem> properties = data.getPropertyItems();
			tabs.add(new Tab(R.string.running_tasks_task, properties));

			return tabs;
		}

	}

	public class ViewHolder implements ItemDisplayer<RecentTaskData, ViewHolderData> {

		View view;
		ImageView image;
		TextView name;
		TextView pid;
		TextView other;

		public ViewHolder(View view) {
			this.view = view;
			image = (ImageView) view.findViewById(R.id.image);
			name = (TextView) view.findViewById(R.id.name);
			pid = (TextView) view.findViewById(R.id.pid);
			other = (TextView) view.findViewById(R.id.other);
		}

		public void fill(int position, RecentTaskData item) {
			if (loader != null)
				loader.displayItem(position, item, this);
		}

		/**
		 * Display callback from the loader; a null value leaves the row untouched.
		 */
		public void displayItem(int position, final RecentTaskData key, final ViewHolderData value, boolean isInit) {
			if (value != null) {
				final Context context = view.getContext();

				value.image.fillImageView(image);
				// Tapping the icon opens the app's details screen, and a long press launches the
				// app; both intents are built from packageName.
				final Intent appDetailsIntent = ApiHandler.getProvider(context).getApplicationDetailsIntent(value.packageName);
				UIUtil.startOnClick(image, appDetailsIntent);

				final Intent appLaunchIntent = context.getPackageManager().getLaunchIntentForPackage(value.packageName);
				UIUtil.startOnLongClick(image, appLaunchIntent);

				// Tapping the row shows a menu with properties, launch, details, market and
				// uninstall entries; the launch intent is looked up again on each tap.
				view.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						QuickAction qa = new QuickAction(RecentTasksActivity.this);

						qa.addItem(UIUtils.toItem(new PropertiesTask(context, new PropertyDialog.PropertiesListener(RecentTasksActivity.this), key)));

						qa.addItem(UIUtil.toItem(getString(R.string.do_launch), context.getPackageManager().getLaunchIntentForPackage(value.packageName)));

						qa.addItem(UIUtil.toItem(getString(R.string.go_application_details), appDetailsIntent));
						qa.addItem(UIUtil.toItem(getString(R.string.go_market), IntentUtils.generateMarketIntent(value.packageName)));
						qa.addItem(UIUtil.toItem(getString(R.string.do_uninstall), IntentUtils.generateUninstallIntent(value.packageName)));

						qa.show(v, true);
					}
				});

				name.setText(value.name);
				// System tasks are shown in white and user tasks in red.
				name.setTextColor(value.isSystem ? Constants.TEXTCOLOR_WHITE : Constants.TEXTCOLOR_RED);

				// -1 is the default id from the no-argument ViewHolderData and shows as blank.
				pid.setText(value.id != -1 ? Integer.toString(value.id) : "");

				other.setText(value.isRunning ? getString(R.string.running_tasks_state_running) : "");

				// Alternating background by position: even rows dark-dark, odd rows dark-light.
				view.setBackgroundColor(position % 2 == 0 ? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);
			}

		}

	}

	/**
	 * Snapshot of one row's display fields; the no-argument instance, with the default app icon,
	 * empty strings and id -1, is handed to the loader in onStart.
	 */
	public static class ViewHolderData {
		protected ImageData image;
		protected String name;
		protected String packageName;
		protected int id;
		protected boolean isRunning;
		protected boolean isSystem;

		public ViewHolderData() {
			this(new ImageData(Integer.valueOf(android.R.drawable.sym_def_app_icon)), "", "", -1, false, false);
		}

		public ViewHolderData(ImageData image, String name, String packageName, int id, boolean isRunning, boolean isSystem) {
			this.image = image;
			this.name = name;
			this.packageName = packageName;
			this.id = id;
			this.isRunning = isRunning;
			this.isSystem = isSystem;
		}

	}

	public static class ViewHolderDataLoader implements ItemLoader<RecentTaskData, ViewHolderData> {

		/**
		 * Copies label, icon, package name, flags and getInfo().id from RecentTaskData into a new
		 * snapshot.
		 */
		public ViewHolderData loadItem(RecentTaskData item) {
			return new ViewHolderData(item.getApplicationIcon(), item.getApplicationLabel(), item.getPackageName(), item.getInfo().id,
					item.isRunning(), item.isSystem());
		}

	}

	/**
	 * Detaches the old task before discarding its State, points the loader at the new empty cache,
	 * then starts a fresh fetch; loader is dereferenced, so this needs the activity to be between
	 * onStart and onStop.
	 */
	public class ReloadRunnable implements Runnable {

		public void run() {
			state.detach();
			state = new State(RecentTasksActivity.this, state);
			loader.setCache(state.cache);
			state.task.execute();
		}
	}

	/**
	 * Index 2 is this screen and does nothing; indexes 0, 1 and 3 start the matching action,
	 * passing the gesture to startActionAnim.
	 */
	public void selectorItemSelected(int index, SpinnerItem item, String gesture) {
		if (index == 0)
			startActionAnim(MyActions.getRunningData(this), gesture);
		else if (index == 1)
			startActionAnim(MyActions.getRunningTasks(this), gesture);
		else if (index == 3)
			startActionAnim(MyActions.getTop(this), gesture);
	}

}
