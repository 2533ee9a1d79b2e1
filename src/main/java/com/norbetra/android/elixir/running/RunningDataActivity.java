/*
 * Shows the running applications as a list, with a quick-action menu for each row and extra
 * actions for batch mode, filtering and sorting. A RunningTask loads the data off the UI thread
 * and sorts it with a RunningDataComparator driven by State.sorting. onTaskPostExecute then feeds
 * the result to a RunningDataAdapter, whose rows get their display data through an ItemDataLoader
 * backed by State.cache. While the activity is resumed, a TopThread delivers CPU and memory
 * samples, and each sample triggers a quiet re-sort. The State object holds the sort mode,
 * samples, traffic baselines, selections and the pending task, and it is handed across
 * configuration changes.
 */
package com.norbetra.android.elixir.running;

import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.developer.LogLogcatActivity;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.ListActivityExt;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.gui.SelectorView.SelectorViewListener;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.running.top.TopData;
import com.norbetra.android.elixir.running.top.TopProcessData;
import com.norbetra.android.elixir.running.top.TopThread;
import com.norbetra.android.elixir.running.top.TopThreadListener;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.ItemDataLoader;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ActivityApi;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.ProviderApi;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.RunningAppProcessData;
import com.norbetra.android.elixir.version.data.RunningData;
import com.norbetra.android.elixir.version.data.RunningServiceData;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExt.AsyncTaskExtListener;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.StringUtils;
import com.norbetra.android.util.Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Acts as the listener for three sources: finished RunningTask loads, TopThread samples and the
 * screen selector.
 */
public class RunningDataActivity extends ListActivityExt implements AsyncTaskExtListener<Void, List<RunningData>>, TopThreadListener, SelectorViewListener<SpinnerItem> {

	/**
	 * Created in every onStart and stopped in onStop; it reads and writes state.cache, so row data
	 * survives a new loader as long as the State is unchanged.
	 */
	protected ItemDataLoader<RunningData, ViewHolderData> loader;
	protected TopThread topThread;

	/**
	 * Everything that must outlive a configuration change lives here rather than in activity
	 * fields; reload replaces it wholesale.
	 */
	protected State state;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_running_data);

		content = (ListView) findViewById(R.id.content);
		// With text filtering on, content.getTextFilter holds the string that RunningProcessFilter
		// interprets, including the bracketed keywords set from the menu below.
		content.setTextFilterEnabled(true);

		setMainIconActions();

		View listV = findViewById(R.id.icon_list);
		listV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuickAction qa = new QuickAction(RunningDataActivity.this);
				qa.addItem(new CategoryItem(getString(R.string.category_batch)));
				// Batch kill and uninstall are offered only in selection mode and only once at
				// least one row is checked, since both act solely on state.selections.
				if (state.selection) {
					qa.addItem(new TextItem(getString(R.string.do_turn_batch_mode_off), new SetSelection(false)).setSelected(true));
					if (!state.selections.isEmpty()) {
						qa.addItem(UIUtils.toItem(new BatchKillTask()));
						qa.addItem(UIUtils.toItem(new BatchUninstall()));
					}
				} else
					qa.addItem(new TextItem(getString(R.string.do_turn_batch_mode_on), new SetSelection(true)));
				qa.addItem(new CategoryItem(getString(R.string.category_filter)));
				qa.addItem(new TextItem(getString(R.string.do_set_text_filter), new EditFilterListener()));
				String filter = Utils.toString(content.getTextFilter());
				if (Utils.notEmpty(filter))
					qa.addItem(new TextItem(getString(R.string.do_clear_filter), new SetFilterListener("")));
				// Keyword filters are applied as ordinary filter text; the current filter string
				// decides which keyword entry is marked selected.
				qa.addItem(new TextItem(getString(R.string.running_data_show_system), new SetFilterListener(RunningProcessFilter.FILTER_SYSTEM))
						.setSelected(RunningProcessFilter.FILTER_SYSTEM.equals(filter)));
				qa.addItem(new TextItem(getString(R.string.running_data_show_user), new SetFilterListener(RunningProcessFilter.FILTER_USER)).setSelected(RunningProcessFilter.FILTER_USER
						.equals(filter)));
				qa.addItem(new TextItem(getString(R.string.running_data_show_background), new SetFilterListener(RunningProcessFilter.FILTER_BACKGROUND)).setSelected(RunningProcessFilter.FILTER_BACKGROUND
						.equals(filter)));
				qa.addItem(new CategoryItem(getString(R.string.category_sort_by)));
				// Each sort entry runs a SortTask with a progress dialog, and the entry equal to
				// state.sorting is marked selected.
				qa.addItem(UIUtils.toItem(new SortTask(R.string.running_data_sort_by_name, State.SORT_BY_NAME, true))).setSelected(state.sorting == State.SORT_BY_NAME);
				qa.addItem(UIUtils.toItem(new SortTask(R.string.running_data_sort_by_cpu, State.SORT_BY_CPU, true))).setSelected(state.sorting == State.SORT_BY_CPU);
				qa.addItem(UIUtils.toItem(new SortTask(R.string.running_data_sort_by_memory, State.SORT_BY_MEMORY, true))).setSelected(state.sorting == State.SORT_BY_MEMORY);
				qa.addItem(UIUtils.toItem(new SortTask(R.string.running_data_sort_by_total_cpu, State.SORT_BY_TOTAL_CPU, true))).setSelected(state.sorting == State.SORT_BY_TOTAL_CPU);
				// The two traffic sort modes are offered only when Utils.hasApi(8) holds.
				if (Utils.hasApi(8)) {
					qa.addItem(UIUtils.toItem(new SortTask(R.string.running_data_sort_by_traffic, State.SORT_BY_TRAFFIC, true))).setSelected(state.sorting == State.SORT_BY_TRAFFIC);
					qa.addItem(UIUtils.toItem(new SortTask(R.string.running_data_sort_by_current_traffic, State.SORT_BY_CURRENT_TRAFFIC, true))).setSelected(state.sorting == State.SORT_BY_CURRENT_TRAFFIC);
				}
				qa.show(v);
			}

		});

		View goV = findViewById(R.id.icon_go);
		goV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Actions actions = ApiHandler.getActions(context);
				QuickAction qa = new QuickAction(RunningDataActivity.this);
				qa.addItem(UIUtil.toItem(context, actions.getManageApplications()));
				qa.addItem(UIUtil.toItem(context, actions.getUsageStatistics()));
				qa.show(v);
			}
		});

		View reloadV = findViewById(R.id.icon_reload);
		// Reloading discards the current State and starts a fresh load; see reload.
		UIUtil.startOnClick(reloadV, new ReloadRunnable());

		View helpV = findViewById(R.id.icon_help);
		helpV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtil.showMessage(RunningDataActivity.this, R.string.help, R.string.running_data_help);
			}
		});

		SelectorView<SpinnerItem> selectorV = (SelectorView<SpinnerItem>) findViewById(R.id.selector);
		// Entry 0 is this screen; selectorItemSelected ignores it and starts another activity for
		// entries 1 to 3.
		selectorV.setItems(this, this, 0,
				new SpinnerItem("runningData", getString(R.string.running_data)),
				new SpinnerItem("runningTasks", getString(R.string.running_tasks)),
				new SpinnerItem("recentTasks", getString(R.string.recent_tasks)),
				new SpinnerItem("top", getString(R.string.top)));
		selectorV.setGestureOverlayView((GestureOverlayView) findViewById(R.id.gestures));

		// After a configuration change the previous State comes back here, and reattaching its
		// task routes a still-pending result to this instance instead of starting a second load.
		// Otherwise a new State reads the saved sort mode from preferences and starts loading.
		Object retained = getLastCustomNonConfigurationInstance();
		if ((retained != null) && (retained instanceof State)) {
			this.state = (State) retained;
			this.state.attach(this);
		} else {
			state = new State(this, null);
			state.task.execute();
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		// Built here rather than in onCreate because onStop stops it; onCreate has already set
		// state, so state.cache is available.
		loader = new ItemDataLoader<RunningData, ViewHolderData>(this, new ViewHolderDataLoader(this), new ViewHolderData());
		loader.setCache(state.cache);

	}

	@Override
	public void onStop() {
		super.onStop();
		loader.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new sampling thread is started on each resume; its topFinished callbacks feed CPU and
		// memory into state.topData.
		topThread = new TopThread(this, this);
		topThread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops sampling while paused; nulling the field leaves onResume to create a fresh thread.
		if (topThread != null) {
			topThread.stopp();
			topThread = null;
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Detaching clears the task's listener so a load that finishes during the change does not
		// call back into this dying instance; onCreate of the next instance reattaches it.
		if (state != null)
			this.state.detach();
		return this.state;
	}

	public void onTaskPreExecute(final AsyncTaskExt<Void, List<RunningData>> task) {
	}

	/**
	 * The first result creates the adapter together with its filter; later results replace the
	 * adapter's list contents in place and notify it, so the filter set on it is kept. A null
	 * result with no error changes nothing.
	 */
	public void onTaskPostExecute(final AsyncTaskExt<Void, List<RunningData>> task, final List<RunningData> result, final Throwable error) {
		if (error != null)
			Utils.handleError(this, error, true, true);
		else if (result != null) {

			RunningDataAdapter adapter = (RunningDataAdapter) content.getAdapter();
			if (adapter == null) {
				adapter = new RunningDataAdapter(result);
				RunningProcessFilter filter = new RunningProcessFilter(adapter);
				adapter.setFilter(filter);
				// Applies any filter text already present on the list to the freshly created
				// adapter.
				adapter.doFilter(content.getTextFilter());
				content.setAdapter(adapter);
			} else {
				List<RunningData> items = adapter.getAllItems();
				items.clear();
				items.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Stores the newest sample and re-sorts without a progress dialog, so CPU and memory ordering
	 * and the displayed values follow each sample; nothing is sorted until the first load has
	 * created the adapter.
	 */
	public void topFinished(TopData data) {
		state.topData = data;
		RunningDataAdapter adapter = (RunningDataAdapter) content.getAdapter();
		if (adapter != null)
			new SortTask("", state.sorting, false).execute();
	}

	public void selectorItemSelected(int index, SpinnerItem item, String gesture) {
		// The gesture that triggered the selection is passed on to startActionAnim.
		if (index == 1)
			startActionAnim(MyActions.getRunningTasks(this), gesture);
		else if (index == 2)
			startActionAnim(MyActions.getRecentTasks(this), gesture);
		else if (index == 3)
			startActionAnim(MyActions.getTop(this), gesture);
	}

	public static class State {

		/**
		 * These codes are the values saved under _prefRunningDataSorting, so renumbering them
		 * would change what a stored preference selects.
		 */
		public static int SORT_BY_NAME = 1;
		public static int SORT_BY_CPU = 2;
		public static int SORT_BY_MEMORY = 3;
		public static int SORT_BY_TOTAL_CPU = 4;
		public static int SORT_BY_TRAFFIC = 5;
		public static int SORT_BY_CURRENT_TRAFFIC = 6;

		protected int sorting = SORT_BY_NAME;
		protected TopData topData;
		/**
		 * initTrafficData keeps the first traffic sample seen for each pid and trafficData the
		 * latest; both use the pid as a decimal string key.
		 */
		protected Map<String, TrafficData> initTrafficData;
		protected Map<String, TrafficData> trafficData;
		/**
		 * Checked rows keyed by pid string; cleared whenever batch mode is switched on or off.
		 */
		protected Map<String, ViewHolderData> selections;
		protected RunningTask task;
		/**
		 * Keys are weakly held, so cached row data is dropped once its RunningData is no longer
		 * referenced elsewhere.
		 */
		protected WeakHashMap<RunningData, ViewHolderData> cache;

		protected boolean selection = false;

		/**
		 * Passing a previous State carries over only the sort mode and the last top sample;
		 * traffic baselines, selections and the cache start empty, and batch mode starts off, so a
		 * reload also leaves batch mode. The new task reports to the given activity.
		 */
		public State(RunningDataActivity activity, State state) {
			sorting = (state != null) ? state.sorting : PreferencesUtil.getInt(activity, "_prefRunningDataSorting", SORT_BY_NAME);
			topData = (state != null) ? state.topData : null;
			initTrafficData = new HashMap<String, TrafficData>();
			trafficData = new HashMap<String, TrafficData>();
			selections = new HashMap<String, ViewHolderData>();
			task = new RunningTask(activity, activity, this);
			cache = new WeakHashMap<RunningData, RunningDataActivity.ViewHolderData>();
		}

		public void attach(RunningDataActivity activity) {
			this.task.setListener(activity);
		}

		public void detach() {
			task.setListener(null);
		}

		// "current" traffic is the difference to the first sample recorded for the pid
		public TrafficData getTraffic(String pid, boolean current) {
			TrafficData data;
			if (current) {
				TrafficData itd = initTrafficData.get(pid);
				TrafficData td = trafficData.get(pid);
				// Example: a first sample of 1000 and a latest of 1500 give a current traffic of
				// 500. Received and transmitted are subtracted only when both samples have them,
				// and are null otherwise; a pid missing from either map reads as zero traffic.
				if ((itd != null) && (td != null))
					data = new TrafficData(td.traffic - itd.traffic, (td.received != null) && (itd.received != null) ? td.received - itd.received : null,
						(td.transmitted != null) && (itd.transmitted != null) ? td.transmitted - itd.transmitted : null);
				else
					data = new TrafficData(0, null, null);
			} else {
				// In total mode the latest sample is returned as stored, and an unknown pid reads
				// as zero with unknown in and out.
				data = trafficData.get(pid);
				if (data == null)
					data = new TrafficData(0, null, null);
			}
			return data;
		}
	}

	/**
	 * Samples traffic only in the two traffic sort modes, so baselines begin when such a mode is
	 * first used. It is called from the background of both RunningTask and SortTask, before
	 * sorting, so the comparator and the rows see fresh values.
	 */
	protected static void refreshTrafficIfNeeded(State state, Collection<RunningData> items) {
		if ((state.sorting == State.SORT_BY_TRAFFIC) || (state.sorting == State.SORT_BY_CURRENT_TRAFFIC)) {
			for (RunningData item : items) {
				ApplicationData data = item.getApplicationData();
				String pid = Integer.toString(item.getPid());
				if (data != null) {
					TrafficData trafficData = new TrafficData(data.getTraffic(true), data.getReceivedBytes(false), data.getTransmittedBytes(false));
					// The first sample for a pid becomes its baseline for the life of this State;
					// because reload builds a new State, current traffic restarts from zero after
					// each reload.
					if (!state.initTrafficData.containsKey(pid))
						state.initTrafficData.put(pid, trafficData);
					state.trafficData.put(pid, trafficData);
				} else
					state.trafficData.remove(pid);

			}
		}
	}

	public static class TrafficData {
		protected long traffic;
		/**
		 * Boxed so that null can mark in or out byte counts that are unknown; total traffic is
		 * always a number.
		 */
		protected Long received, transmitted;

		public TrafficData(long traffic, Long received, Long transmitted) {
			this.traffic = traffic;
			this.received = received;
			this.transmitted = transmitted;
		}
	}

	/**
	 * Loads the running data and sorts it in the background, using the State passed in for the
	 * sort mode, top sample and traffic maps.
	 */
	public static class RunningTask extends AsyncTaskExt<Void, List<RunningData>> {

		protected State state;

		public RunningTask(Context context, AsyncTaskExtListener<Void, List<RunningData>> listener, State state) {
			super(context, "", listener, true);
			this.state = state;
		}

		@Override
		protected List<RunningData> executeInBackground() throws Exception {
			ActivityApi api = ApiHandler.getActivity(context);
			List<RunningData> data = api.getRunningData();

			refreshTrafficIfNeeded(state, data);

			try {
				// A failure while sorting is logged and the data is returned in whatever order it
				// was left, so the load itself still succeeds.
				Collections.sort(data, new RunningDataComparator(state));
			} catch (Throwable t) {
				Utils.log(t);
			}
			return data;
		}
	}

	/**
	 * Reads state.sorting and state.topData on every comparison, so a change to either between
	 * sorts affects the next sort.
	 */
	public static class RunningDataComparator implements Comparator<RunningData> {

		protected State state;

		public RunningDataComparator(State state) {
			this.state = state;
		}

		public int compare(RunningData v1, RunningData v2) {
			return compareInner(v1, v2);
		}

		protected int compareInner(RunningData v1, RunningData v2) {
			// In CPU and memory modes, processes with a top sample sort before those without, and
			// higher usage comes first. Example: CPU 30 for v1 and 10 for v2 returns 10 - 30 =
			// -20, so v1 is placed first. If neither process has a sample, or there is no top
			// data, the natural order decides.
			if ((state.sorting == State.SORT_BY_CPU) || (state.sorting == State.SORT_BY_MEMORY)) {
				if (state.topData != null) {
					TopProcessData d1 = state.topData.processData.get(Integer.toString(v1.getPid()));
					TopProcessData d2 = state.topData.processData.get(Integer.toString(v2.getPid()));
					if ((d1 != null) || (d2 != null)) {
						if (d1 == null)
							return 1;
						else if (d2 == null)
							return -1;
						else
							if (state.sorting == State.SORT_BY_CPU) {
							if (d2.cpuUsage != d1.cpuUsage)
								return d2.cpuUsage - d1.cpuUsage;
						} else
							if (state.sorting == State.SORT_BY_MEMORY) {
							if (d2.rssUsage != d1.rssUsage)
								return Long.compare(d2.rssUsage, d1.rssUsage);
						}
					}
				}
			} else if (state.sorting == State.SORT_BY_TOTAL_CPU) {
				// Higher total CPU comes first; equal values fall through to the natural order.
				if (v2.getProcStatPercent() != v1.getProcStatPercent())
					return Float.compare(v2.getProcStatPercent(), v1.getProcStatPercent());
			} else if (state.sorting == State.SORT_BY_TRAFFIC) {
				// Higher traffic comes first, and a pid with no sample counts as zero, so it sorts
				// after any process with traffic.
				long traffic1 = state.getTraffic(Integer.toString(v1.getPid()), false).traffic;
				long traffic2 = state.getTraffic(Integer.toString(v2.getPid()), false).traffic;
				if (traffic1 != traffic2)
					return Utils.compare(traffic2, traffic1);
			} else if (state.sorting == State.SORT_BY_CURRENT_TRAFFIC) {
				long traffic1 = state.getTraffic(Integer.toString(v1.getPid()), true).traffic;
				long traffic2 = state.getTraffic(Integer.toString(v2.getPid()), true).traffic;
				if (traffic1 != traffic2)
					return Utils.compare(traffic2, traffic1);
			}

			// The natural order breaks ties in every mode, and it is the only rule for
			// SORT_BY_NAME, which has no branch of its own.
			return v1.compareTo(v2);
		}
	}

	/**
	 * Filters by process kind when the text is one of the bracketed keywords; any other non-empty
	 * text keeps rows whose application label contains it, ignoring case, and empty text keeps
	 * every row.
	 */
	public static class RunningProcessFilter extends ArrayAdapterExt.FilterExt<RunningData> {

		public static String FILTER_SYSTEM = "[system]";
		public static String FILTER_USER = "[user]";
		public static String FILTER_BACKGROUND = "[background]";

		public RunningProcessFilter(ArrayAdapterExt<RunningData> adapter) {
			super(adapter);
		}

		@Override
		protected boolean isEnabled(String text, RunningData item) {
			// The text is used as the receiver of equals, so it must not be null when this is
			// called.
			if (text.equals(FILTER_SYSTEM))
				return item.isSystem();
			else if (text.equals(FILTER_USER))
				return !item.isSystem();
			else if (text.equals(FILTER_BACKGROUND))
				return item.isBackground();
			else
				return (!Utils.notEmpty(text) || item.getApplicationLabel().toLowerCase().contains(text.toLowerCase()));
		}
	}

	public class ReloadRunnable implements Runnable {
		@Override
		public void run() {
			reload();
		}

	}

	/**
	 * The old State is detached first so that a load still running for it no longer reports here.
	 * The new State copies the sort mode and top sample, the loader is pointed at the new, empty
	 * cache so rows are rebuilt, and only then does the new task start.
	 */
	protected void reload() {
		this.state.detach();
		this.state = new State(this, this.state);

		// loader is null only before the first onStart.
		if (loader != null)
			loader.setCache(state.cache);

		state.task.execute();

	}

	public class RunningDataAdapter extends ArrayAdapterExt<RunningData> {

		public RunningDataAdapter(List<RunningData> items) {
			super(RunningDataActivity.this, R.layout.item_running_data, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_running_data, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			RunningData item = getItem(position);

			holder.fill(position, item);
			return convertView;
		}
	}

	public class ViewHolder implements ItemDataLoader.ItemDisplayer<RunningData, ViewHolderData> {
		View view;
		View twoColumnRow, threeColumnRow;
		ImageView image;
		TextView name;
		TextView pid;
		TextView cpu;
		TextView cpuTotal;
		TextView column1_2;
		TextView column2_2;
		TextView column1_3;
		TextView column2_3;
		TextView column3_3;
		CheckBox checkbox;

		public ViewHolder(View view) {
			this.view = view;
			twoColumnRow = view.findViewById(R.id.two_column_row);
			threeColumnRow = view.findViewById(R.id.three_column_row);
			image = (ImageView) view.findViewById(R.id.image);
			name = (TextView) view.findViewById(R.id.name);
			pid = (TextView) view.findViewById(R.id.pid);
			cpu = (TextView) view.findViewById(R.id.cpu);
			cpuTotal = (TextView) view.findViewById(R.id.cpu_total);
			column1_2 = (TextView) view.findViewById(R.id.column_1_2);
			column2_2 = (TextView) view.findViewById(R.id.column_2_2);
			column1_3 = (TextView) view.findViewById(R.id.column_1_3);
			column2_3 = (TextView) view.findViewById(R.id.column_2_3);
			column3_3 = (TextView) view.findViewById(R.id.column_3_3);
			checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		}

		/**
		 * Without a loader the row keeps whatever it showed before.
		 */
		public void fill(int position, RunningData item) {
			if (loader != null)
				loader.displayItem(position, item, this);
		}

		public void displayItem(final int position, final RunningData key, final ViewHolderData value, boolean isInit) {
			// With no loaded data the row is left as it is.
			if (value == null)
				return;

			final Context context = view.getContext();
			
			value.image.fillImageView(image);

			// Built once per bind and shared by the icon click and the row menu.
			final Intent appDetailsIntent = ApiHandler.getProvider(context).getApplicationDetailsIntent(value.packageName);
			UIUtil.startOnClick(image, appDetailsIntent);

			// On success the whole list is reloaded; on failure a toast is shown and the
			// application details screen opens instead.
			final OnClickListener killRunnable = new OnClickListener() {
				public void onClick(View v) {
					if (ApiHandler.getActivity(context).stopProcess(value.packageName))
						new ReloadRunnable().run();
					else {
						UIUtils.notifyToast(context, R.string.running_data_cant_kill, false);
						Intent appDetailsIntent = ApiHandler.getProvider(context).getApplicationDetailsIntent(value.packageName);
						context.startActivity(appDetailsIntent);
					}

				}
			};
			// A long press on the icon kills at once, without going through the menu.
			image.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					killRunnable.onClick(v);
					return true;
				}
			});

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent viewLogsIntent = IntentUtils.generateIntent(context, LogLogcatActivity.class, 0);
					viewLogsIntent.putExtra(LogLogcatActivity.EXTRA_PID, value.pid);

					QuickAction qa = new QuickAction(RunningDataActivity.this);
					qa.addItem(UIUtils.toItem(new PropertiesTask(context, new PropertyDialog.PropertiesListener(RunningDataActivity.this), key)));
					// getLaunchIntentForPackage returns null for a package that has no launcher
					// entry.
					qa.addItem(UIUtil.toItem(getString(R.string.do_launch), context.getPackageManager().getLaunchIntentForPackage(value.packageName)));
					qa.addItem(UIUtil.toItem(getString(R.string.go_application_details), appDetailsIntent));
					qa.addItem(UIUtil.toItem(getString(R.string.go_market), IntentUtils.generateMarketIntent(value.packageName)));
					qa.addItem(UIUtil.toItem(getString(R.string.running_data_view_logs), viewLogsIntent));
					qa.addItem(new TextItem(getString(R.string.running_data_kill_process), killRunnable));
					qa.addItem(UIUtil.toItem(getString(R.string.do_uninstall), IntentUtils.generateUninstallIntent(value.packageName)));
					qa.show(v, true);

				}
			});

			name.setText(value.name);
			// The name is white for system processes and red for user ones; the pid line is blue
			// for background processes and green otherwise.
			name.setTextColor(value.isSystem ? Constants.TEXTCOLOR_WHITE : Constants.TEXTCOLOR_RED);
			pid.setText(StringUtil.fromHtml("<b>" + getText(R.string.label_pid) + "</b> " + value.pid));
			pid.setTextColor(value.isBackground ? Constants.TEXTCOLOR_BLUE : Constants.TEXTCOLOR_GREEN);

			cpuTotal.setText(value.cpuTotal + " " + getText(R.string.running_data_total_cpu));

			TopProcessData processData;
			// Top samples are keyed by the same pid string stored in value.pid.
			if (state.topData != null)
				processData = state.topData.processData.get(value.pid);
			else
				processData = null;

			// Outside the traffic modes the two-column row shows the process count text and
			// resident memory; in the traffic modes the three-column row shows the total, in and
			// out values for the chosen mode.
			if ((state.sorting != State.SORT_BY_TRAFFIC) && (state.sorting != State.SORT_BY_CURRENT_TRAFFIC)) {
				twoColumnRow.setVisibility(View.VISIBLE);
				threeColumnRow.setVisibility(View.GONE);
				column1_2.setText(value.other);

				// The memory column stays blank until a top sample for this pid exists.
				column2_2.setText((processData != null) ? StringUtil.getShortSpaceString(Long.valueOf(processData.rssUsage), 1) : "");
			} else {
				twoColumnRow.setVisibility(View.GONE);
				threeColumnRow.setVisibility(View.VISIBLE);
				TrafficData trafficData = state.getTraffic(value.pid, state.sorting == State.SORT_BY_CURRENT_TRAFFIC);
				column1_3.setText(StringUtil.fromHtml("<b>" + context.getString(R.string.label_total) + "</b> " + StringUtil.getShortSpaceString(trafficData.traffic, 1)));
				// In and out are blanked whenever traffic is zero, which also covers a pid without
				// a sample, where both values are null.
				column2_3.setText((trafficData.traffic == 0) ? "" : StringUtil.fromHtml("<b>" + context.getString(R.string.applications_in) + "</b> " + StringUtil.getShortSpaceString(trafficData.received, 1)));
				column3_3.setText((trafficData.traffic == 0) ? "" : StringUtil.fromHtml("<b>" + context.getString(R.string.applications_out) + "</b> " + StringUtil.getShortSpaceString(trafficData.transmitted, 1)));
			}

			if (processData != null) {
				// A cpuUsage of -1 is shown as blank.
				if (processData.cpuUsage == -1)
					cpu.setText("");
				else {
					cpu.setText(processData.cpuUsage + "%");

					// Example: 30 percent falls in the 25 to 49 band and uses TEXTCOLOR_RED; 50 or
					// more uses Color.RED, exactly 0 is gray and 1 to 24 is green.
					if (processData.cpuUsage >= 50)
						cpu.setTextColor(Color.RED);
					else if (processData.cpuUsage >= 25)
						cpu.setTextColor(Constants.TEXTCOLOR_RED);
					else if (processData.cpuUsage == 0)
						cpu.setTextColor(Color.GRAY);
					else
						cpu.setTextColor(Constants.TEXTCOLOR_GREEN);
				}
			} else
				cpu.setText("");

			// The checked state comes from selections because rows are recycled. A click listener
			// is used because the setChecked call above does not fire click listeners, so binding
			// a row cannot change the selection.
			if (state.selection) {
				checkbox.setVisibility(View.VISIBLE);
				checkbox.setChecked(state.selections.containsKey(value.pid));
				checkbox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isChecked = ((CheckBox) v).isChecked();
						Utils.logI("onCheckedChanged: " + value.pid + ": " + isChecked);
						if (isChecked)
							state.selections.put(value.pid, value);
						else
							state.selections.remove(value.pid);
					}
				});
			} else
				checkbox.setVisibility(View.GONE);

			// Rows alternate between two backgrounds by even and odd position.
			view.setBackgroundColor((position % 2 == 0) ? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);

		}
	}

	/**
	 * Display-ready values for one row, computed by ViewHolderDataLoader and cached per
	 * RunningData.
	 */
	public static class ViewHolderData {
		protected ImageData image;
		protected String name;
		protected String packageName;
		protected boolean isSystem;
		protected boolean isBackground;
		protected String pid;
		protected String other;
		protected String cpuTotal;

		public ViewHolderData() {
			// Placeholder values: the platform's default application icon and empty strings.
			this(new ImageData(android.R.drawable.sym_def_app_icon), "", "", false, false, "", "", "");
		}

		public ViewHolderData(ImageData image, String name, String packageName, boolean isSystem, boolean isBackground, String pid, String other, String cpuTotal) {
			this.image = image;
			this.name = name;
			this.packageName = packageName;
			this.isSystem = isSystem;
			this.isBackground = isBackground;
			this.pid = pid;
			this.other = other;
			this.cpuTotal = cpuTotal;
		}
	}

	public static class ViewHolderDataLoader implements ItemDataLoader.ItemLoader<RunningData, ViewHolderData> {

		protected Context context;

		protected ViewHolderDataLoader(Context context) {
			this.context = context;
		}

		/**
		 * Copies everything a row needs from the RunningData, with the pid turned into a string. A
		 * percent of -1 becomes an empty total CPU text; any other value is formatted by
		 * StringUtils.formatNumber with 2 and given a percent sign.
		 */
		public ViewHolderData loadItem(RunningData item) {
			float procStatPercent = item.getProcStatPercent();
			return new ViewHolderData(item.getApplicationIcon(), item.getApplicationLabel(), item.getPackageName(), item.isSystem(), item.isBackground(),
					Integer.toString(item.getPid()), item.getProcessCountString(), procStatPercent == -1 ? "" : StringUtils.formatNumber(procStatPercent, 2) + "%");
		}

	}

	public static class PropertiesTask extends AsyncTaskExt<Void, List<PropertyDialog.Tab>> {

		protected RunningData data;

		public PropertiesTask(Context context, AsyncTaskExtListener<Void, List<PropertyDialog.Tab>> listener, RunningData data) {
			super(context, context.getString(R.string.view_more_information), listener, true);
			this.data = data;
		}

		@Override
		protected List<PropertyDialog.Tab> executeInBackground() throws Exception {
			// Builds one tab for each process and one for each service; service tabs are titled by
			// the service's short class name in brackets.
			List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();

			for (RunningAppProcessData pdata : data.getProcesses())
				tabs.add(new PropertyDialog.Tab(R.string.running_data_process, pdata.getPropertyItems()));

			for (RunningServiceData sdata : data.getServices())
				tabs.add(new PropertyDialog.Tab("[" + sdata.getInfo().service.getShortClassName() + "]", sdata.getPropertyItems()));

			return tabs;
		}
	}

	/**
	 * Opens the uninstall screen for every selected package in turn; the task is its own listener
	 * and does nothing afterwards, so selections stay as they were.
	 */
	public class BatchUninstall extends AsyncTaskExt<Void, Void> implements AsyncTaskExtListener<Void, Void> {

		public BatchUninstall() {
			super(RunningDataActivity.this, getString(R.string.running_data_batch_uninstall), null, true);
			setListener(this);
		}

		@Override
		public void onTaskPreExecute(AsyncTaskExt<Void, Void> task) {
		}

		@Override
		public void onTaskPostExecute(AsyncTaskExt<Void, Void> task, Void result, Throwable error) {
		}

		@Override
		protected Void executeInBackground() throws Exception {
			for (ViewHolderData value : state.selections.values())
				IntentUtils.openUninstall(context, value.packageName);
			return null;
		}
	}

	/**
	 * Tries to stop every selected package and counts the ones that stop; for each failure the
	 * application details screen opens. If anything stopped, a toast shows the count and reload
	 * runs, which also ends batch mode; a count of zero does nothing more.
	 */
	public class BatchKillTask extends AsyncTaskExt<Void, Integer> implements AsyncTaskExtListener<Void, Integer> {

		public BatchKillTask() {
			super(RunningDataActivity.this, getString(R.string.running_data_batch_stop), null, true);
			setListener(this);
		}

		@Override
		public void onTaskPreExecute(AsyncTaskExt<Void, Integer> task) {

		}

		@Override
		public void onTaskPostExecute(AsyncTaskExt<Void, Integer> task, Integer result, Throwable error) {
			if (error != null)
				Utils.handleError(RunningDataActivity.this, error, true, true);
			else if ((result != null) && (result > 0)) {
				UIUtils.notifyToast(context, getString(R.string.running_data_batch_stopped, result), true);
				reload();
			}
		}

		@Override
		protected Integer executeInBackground() throws Exception {
			int count = 0;
			ActivityApi activityApi = ApiHandler.getActivity(context);
			ProviderApi providerApi = ApiHandler.getProvider(context);
			for (ViewHolderData value : state.selections.values())
				if (activityApi.stopProcess(value.packageName))
					count++;
				else {
					Intent appDetailsIntent = providerApi.getApplicationDetailsIntent(value.packageName);
					context.startActivity(appDetailsIntent);
				}
			return count;
		}

	}

	/**
	 * Switching batch mode on or off clears any selections, and the refresh shows or hides the
	 * checkboxes on every row.
	 */
	public class SetSelection implements View.OnClickListener {
		protected boolean selection;

		public SetSelection(boolean selection) {
			this.selection = selection;
		}

		public void onClick(View v) {
			state.selection = selection;
			state.selections.clear();
			RunningDataAdapter adapter = (RunningDataAdapter) content.getAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets the sort mode and re-sorts the adapter's items in the background, then refreshes the
	 * list in onTaskPostExecute on the UI thread. The mode is also saved to preferences, so a
	 * newly created State starts with it.
	 */
	public class SortTask extends AsyncTaskExt<Void, Void> implements AsyncTaskExtListener<Void, Void> {

		protected int value;
		/**
		 * Taken when the task is created, so it is null before the first load; in that case only
		 * the sort mode and the preference are updated.
		 */
		protected RunningDataAdapter adapter = (RunningDataAdapter) content.getAdapter();

		public SortTask(String name, int value, boolean showProgressDialog) {
			super(RunningDataActivity.this, name, null, showProgressDialog);
			this.value = value;
			setListener(this);
		}

		public SortTask(int nameRes, int value, boolean showProgressDialog) {
			this(getString(nameRes), value, showProgressDialog);
		}

		@Override
		public void onTaskPreExecute(AsyncTaskExt<Void, Void> task) {

		}

		@Override
		public void onTaskPostExecute(AsyncTaskExt<Void, Void> task, Void result, Throwable error) {
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}

		@Override
		protected Void executeInBackground() throws Exception {
			// Written before sorting because RunningDataComparator reads state.sorting on every
			// comparison.
			state.sorting = value;

			if (adapter != null) {
				// Refreshed first so that the traffic modes compare the newest samples.
				refreshTrafficIfNeeded(state, adapter.getAllItems());

				adapter.sort(new RunningDataComparator(state), false);
			}
			PreferencesUtil.putInt(context, "_prefRunningDataSorting", value);
			return null;
		}
	}

}
