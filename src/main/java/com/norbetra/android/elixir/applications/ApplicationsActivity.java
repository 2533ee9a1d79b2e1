/*
 * Shows the installed applications in a list that can be sorted, filtered and batch-labelled. A
 * background ApplicationsTask loads and sorts the applications, onTaskPostExecute wraps them in an
 * ApplicationAdapter with an ApplicationFilter, and each row goes through ViewHolder.fill to the
 * ItemDataLoader, which builds a ViewHolderData with ViewHolderDataLoader and hands it back to
 * ViewHolder.displayItem. Sorting, batch mode, the selected package names, the row cache and the
 * running task all live in one State object, which is kept across configuration changes and
 * reattached in onCreate. The loader exists only between onStart and onStop and reads state.cache,
 * so onCreate must set up state before onStart runs.
 */
package com.norbetra.android.elixir.applications;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.ListActivityExt;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.gui.SelectItemDialog;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.ItemDataLoader;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PackageApi;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.PackageData;
import com.norbetra.android.elixir.version.data.PackageStatsData;
import com.norbetra.android.elixir.version.data.v7.ApplicationData7;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ApplicationsActivity extends ListActivityExt implements AsyncTaskExt.AsyncTaskExtListener<Void, List<ApplicationData>> {

	/**
	 * Passed when the label editor is started for a result; onActivityResult re-reads the labels
	 * only when this code comes back with RESULT_OK.
	 */
	protected static int REQ_CODE_EDIT_LABELS = 1;

	/**
	 * Filter tokens are set as the list's text filter and matched exactly in
	 * ApplicationFilter.isEnabled. Any other non-empty text is a name search, "<name>" selects a
	 * label, and empty text shows the non-system applications.
	 */
	public static String FILTER_SYSTEM = "[system]";
	public static String FILTER_ON_SD = "[sd]";
	public static String FILTER_MOVE_TO_SD = "[move to sd]";
	public static String FILTER_NO_LABELS = "[no labels]";
	public static String FILTER_DISABLED = "[disabled]";

	/**
	 * Replaced in onActivityResult after labels are edited; read by the filter, the row texts and
	 * the batch label menu.
	 */
	protected ApplicationLabels labels;
	/**
	 * Replaced on reload and taken from the retained instance after a configuration change, so
	 * code should read this field each time and not keep its own copy.
	 */
	protected State state;
	/**
	 * Null outside onStart/onStop; ViewHolder.fill checks it before drawing a row.
	 */
	protected ItemDataLoader<ApplicationData, ViewHolderData> loader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applications);

		content = (ListView) findViewById(R.id.content);
		// The text filter is enabled so that setFilterText and getTextFilter carry the filter
		// tokens to the adapter's ApplicationFilter.
		content.setFastScrollEnabled(true);
		content.setTextFilterEnabled(true);

		setMainIconActions();

		final View listV = findViewById(R.id.icon_list);
		listV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is rebuilt on every click, so its selected marks always match the
				// current batch mode, filter text and sort order.
				QuickAction qa = new QuickAction(ApplicationsActivity.this);
				qa.addItem(new CategoryItem(getString(R.string.category_batch)));
				if (state.selection) {
					qa.addItem(new TextItem(getString(R.string.do_turn_batch_mode_off), new SetSelection(false)));
					// Label and uninstall batch actions appear only when batch mode is on and at
					// least one package is ticked.
					if (!state.selections.isEmpty()) {
						qa.addItem(new TextItem(getString(R.string.applications_batch_label_add),
								new BatchLabelAdd()));
						qa.addItem(UIUtils.toItem(new TaskUninstall(v.getContext(), state.selections)));
					}
				} else
					qa.addItem(new TextItem(getString(R.string.do_turn_batch_mode_on), new SetSelection(true)));
				qa.addItem(new CategoryItem(getString(R.string.category_filter)));
				qa.addItem(new TextItem(getString(R.string.do_set_text_filter), new EditFilterListener()));
				// The current text filter is compared with the filter tokens, so the matching menu
				// entry can be marked selected. No filter yet is the user-apps filter "".
				String filter = Utils.coalesce(Utils.toString(content.getTextFilter()), "");
				if (Utils.notEmpty(filter))
					qa.addItem(new TextItem(getString(R.string.do_clear_filter), new SetFilterListener("")));
				qa
						.addItem(new TextItem(getString(R.string.applications_show_system),
								new SetFilterListener(FILTER_SYSTEM)).setSelected(FILTER_SYSTEM.equals(filter)));
				qa.addItem(new TextItem(getString(R.string.applications_show_user), new SetFilterListener(""))
						.setSelected("".equals(filter)));
				qa.addItem(new TextItem(getString(R.string.applications_show_disabled), new SetFilterListener(
						FILTER_DISABLED)).setSelected(FILTER_DISABLED.equals(filter)));

				qa.addItem(new TextItem(getString(R.string.applications_show_on_sd), new SetFilterListener(
						FILTER_ON_SD)).setSelected(FILTER_ON_SD.equals(filter)));
				qa.addItem(new TextItem(getString(R.string.applications_show_move_to_sd), new SetFilterListener(
						FILTER_MOVE_TO_SD)).setSelected(FILTER_MOVE_TO_SD.equals(filter)));

				// The label filter entry is offered only when labels exist; its dialog lists a
				// pseudo-label with id -1 for apps without labels, followed by the real labels.
				if (!labels.isEmpty())
					qa.addItem(
							new TextItem(getString(R.string.applications_show_by_label), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									List<ApplicationLabel> options = new LinkedList<ApplicationLabel>();
									options.add(new ApplicationLabel(-1, FILTER_NO_LABELS));
									options.addAll(labels.getLabels());

									SelectItemDialog.showDialog(ApplicationsActivity.this,
											R.string.applications_show_by_label, options,
											new SelectItemDialog.SelectItemListener<ApplicationLabel>() {

												@Override
												public void itemSelected(int which, ApplicationLabel item) {
													try {
														// Id -1 maps to FILTER_NO_LABELS; a real label named
														// Games becomes the filter text "<Games>", which
														// isEnabled strips back to the name.
														content.setFilterText(item.id == -1 ? FILTER_NO_LABELS : "<"
																+ item.getName() + ">");
													} catch (Throwable t) {
														Utils.log(t);
													}
												}
											});
								}
							}).setSelected(FILTER_NO_LABELS.equals(filter) || filter.startsWith("<")));
				qa.addItem(new CategoryItem(getString(R.string.category_sort_by)));
				qa.addItem(UIUtils.toItem(new SortTask(R.string.applications_sort_by_name, State.SORT_BY_NAME))
						.setSelected(state.sorting == State.SORT_BY_NAME));
				// Sorting by last update is offered only when Utils.hasApi(9) is true, and sorting
				// by traffic further down only when Utils.hasApi(8) is true.
				if (Utils.hasApi(9))
					qa.addItem(UIUtils
							.toItem(new SortTask(R.string.applications_sort_by_last_update, State.SORT_BY_LAST_UPDATE))
							.setSelected(state.sorting == State.SORT_BY_LAST_UPDATE));
				qa.addItem(UIUtils
						.toItem(new SortTask(R.string.applications_sort_by_cache_size, State.SORT_BY_CACHE_SIZE))
						.setSelected(state.sorting == State.SORT_BY_CACHE_SIZE));
				qa
						.addItem(UIUtils
								.toItem(new SortTask(R.string.applications_sort_by_code_size, State.SORT_BY_CODE_SIZE))
								.setSelected(state.sorting == State.SORT_BY_CODE_SIZE));
				qa
						.addItem(UIUtils
								.toItem(new SortTask(R.string.applications_sort_by_data_size, State.SORT_BY_DATA_SIZE))
								.setSelected(state.sorting == State.SORT_BY_DATA_SIZE));
				qa
						.addItem(UIUtils
								.toItem(new SortTask(R.string.applications_sort_by_total_size, State.SORT_BY_TOTAL_SIZE))
								.setSelected(state.sorting == State.SORT_BY_TOTAL_SIZE));

				if(Utils.hasApi(8))			
					qa
							.addItem(UIUtils
									.toItem(new SortTask(R.string.applications_sort_by_traffic, State.SORT_BY_TRAFFIC))
									.setSelected(state.sorting == State.SORT_BY_TRAFFIC));
				qa.show(v);
			}
		});
		
		// Shortcuts to system settings screens, the label editor started for a result with
		// REQ_CODE_EDIT_LABELS, and the clear-cache toggle.
		final View goV = findViewById(R.id.icon_go);
		goV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Actions actions = ApiHandler.getActions(context);
				QuickAction qa = new QuickAction(ApplicationsActivity.this);
				qa.addItem(UIUtil.toItem(context, actions.getApplicationSettings()));
				qa.addItem(UIUtil.toItem(context, actions.getApplicationDevelopmentSettings()));
				qa.addItem(UIUtil.toItem(context, actions.getManageApplications()));
				qa.addItem(UIUtil.toItem(context, actions.getUsageStatistics()));
				qa.addItem(UIUtil.toItem(ApplicationsActivity.this, getString(R.string.applications_edit_labels),
						IntentUtils.generateIntent(context, ApplicationLabelsActivity.class,
								Intent.FLAG_ACTIVITY_CLEAR_TOP), REQ_CODE_EDIT_LABELS));
				qa.addItem(UIUtil.toItem(context, MyActions.getToggle(context, Toggles.getClearCacheToggle(context))));
				qa.show(v);
			}
		});

		View reloadV = findViewById(R.id.icon_reload);
		reloadV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old state is detached first, so its task no longer reports to this activity.
				// The new State keeps only the sort order, so batch mode, selections and the row
				// cache start over, and the loader is pointed at the new cache before the task
				// runs.
				state.detach();
				state = new State(ApplicationsActivity.this, state);
				loader.setCache(state.cache);
				state.task.execute();
			}
		});

		View helpV = findViewById(R.id.icon_help);
		helpV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtil.showMessage(ApplicationsActivity.this, R.string.help, R.string.applications_help);
			}
		});

		labels = new ApplicationLabels(this);

		// After a configuration change the retained State brings along its task and row cache;
		// attach makes that task report to this new activity instead of starting another load.
		Object retained = getLastCustomNonConfigurationInstance();
		if (retained != null && retained instanceof State) {
			state = (State) retained;
			state.attach(this);
		} else {
			// A fresh State reads the sort order from preferences and its task loads the list.
			state = new State(this, null);
			state.task.execute();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Built on every start and fed the current state's cache, so rows already loaded by the
		// loader are shown without loading them again; the extra ViewHolderData has the default
		// icon, empty texts and unknown sizes.
		loader = new ItemDataLoader<ApplicationData, ViewHolderData>(this, new ViewHolderDataLoader(ApiHandler
				.getPackage(this)), new ViewHolderData());
		loader.setCache(state.cache);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (loader != null) {
			// Stopping and clearing the loader makes ViewHolder.fill leave rows alone until the
			// next onStart.
			loader.stop();
			loader = null;
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// The task is detached before the state is handed over, so it does not call back into this
		// activity; the next instance reattaches in onCreate.
		if(state!=null)
			state.detach();
		return state;
	}

	@Override
	public void onTaskPreExecute(AsyncTaskExt<Void, List<ApplicationData>> task) {
		// nothing to do
	}

	/**
	 * An error is reported and the list is left as it was. On success the adapter is filtered with
	 * the current text filter before it is set, so an active filter still applies to the reloaded
	 * list.
	 */
	@Override
	public void onTaskPostExecute(AsyncTaskExt<Void, List<ApplicationData>> task, List<ApplicationData> result,
			Throwable error) {
		if (error != null)
			Utils.handleError(this, error, true, true);
		else {
			if (result != null) {
				ApplicationAdapter adapter = new ApplicationAdapter(result);
				ApplicationFilter filter = new ApplicationFilter(adapter);
				adapter.setFilter(filter);
				adapter.doFilter(content.getTextFilter());
				content.setAdapter(adapter);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Labels are read again from a new ApplicationLabels, and the adapter is notified so row
		// label texts and label filters use the edited data.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CODE_EDIT_LABELS)
				if (content != null) {
					labels = new ApplicationLabels(this);
					ApplicationAdapter adapter = (ApplicationAdapter) content.getAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
		}
	}
	
	/**
	 * Returns every application from the package API, sorted by name.
	 */
	public static List<ApplicationData> getApplications(Context context) {
		return getApplications(context, new ApplicationComparator(context, State.SORT_BY_NAME));
	}
	
	/**
	 * Sorts the list returned by PackageApi in place and returns that same list.
	 */
	protected static List<ApplicationData> getApplications(Context context, Comparator<ApplicationData> comparator) {

		PackageApi api = ApiHandler.getPackage(context);
		List<ApplicationData> data = api.getApplications();
		Collections.sort(data, comparator);
		return data;
	}

	/**
	 * Rows reuse the recycled view and the ViewHolder stored in its tag; only the first use of a
	 * view inflates the layout.
	 */
	public class ApplicationAdapter extends ArrayAdapterExt<ApplicationData> {

		public ApplicationAdapter(List<ApplicationData> data) {
			super(ApplicationsActivity.this, R.layout.item_application, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_application, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			ApplicationData item = getItem(position);
			holder.fill(position, item);
			return convertView;
		}

	}

	/**
	 * Sorts by one of the State.SORT_BY codes. Size and date modes sort in descending order, and
	 * ties fall back to the application's natural order.
	 */
	public static class ApplicationComparator implements Comparator<ApplicationData> {

		protected int sorting;
		protected PackageApi api;
		/**
		 * Each instance uses a single sort mode, so it fills this map through only one of the two
		 * getters and each entry has the type that getter expects. The cache keeps lookups from
		 * repeating while the sort compares the same package many times.
		 */
		protected Map<String, Object> cache = new HashMap<String, Object>(); // package -> PackageData /
																				// PackageStatsData

		public ApplicationComparator(Context context, int sorting) {
			this.sorting = sorting;
			this.api = ApiHandler.getPackage(context);
		}

		@Override
		public int compare(ApplicationData v1, ApplicationData v2) {
			// The result is returned unchanged; a warning is logged only when it disagrees with
			// equals.
			boolean equals = v1.equals(v2);
			int c = compareInner(v1, v2);
			if (equals && c != 0)
				Utils.logW(v1 + " equals to " + v2 + " compare is not 0");
			if (!equals && c == 0)
				Utils.logW(v1 + " not equals to " + v2 + " compare is 0");
			return c;
		}
		
		/**
		 * Arguments are swapped to get descending order: cache sizes 10 for v1 and 30 for v2 give
		 * Utils.compare(30, 10), which is positive, so the bigger one comes first. Missing stats
		 * count as -1 and sort last. A missing update time sorts after any known time, and if both
		 * are missing the natural order decides.
		 */
		private int compareInner(ApplicationData v1, ApplicationData v2) {
			int c = 0;
			if (sorting == State.SORT_BY_LAST_UPDATE) {
				PackageData p1 = getPackageData(v1);
				PackageData p2 = getPackageData(v2);
				Long u1 = p1 == null ? null : p1.getLastUpdateTime();
				Long u2 = p2 == null ? null : p2.getLastUpdateTime();
				if (u1 == null && u2 == null)
					c = 0;
				else if (u1 == null)
					return 1;
				else if (u2 == null)
					return -1;
				else
					c = Utils.compare(u2, u1);
			} else if (sorting == State.SORT_BY_CACHE_SIZE) {
				PackageStatsData p1 = getPackageStatsData(v1);
				PackageStatsData p2 = getPackageStatsData(v2);
				c = Utils.compare(p2 == null ? -1 : p2.getCacheSize(), p1 == null ? -1 : p1.getCacheSize());
			} else if (sorting == State.SORT_BY_CODE_SIZE) {
				PackageStatsData p1 = getPackageStatsData(v1);
				PackageStatsData p2 = getPackageStatsData(v2);
				c = Utils.compare(p2 == null ? -1 : p2.getCodeSize(), p1 == null ? -1 : p1.getCodeSize());
			} else if (sorting == State.SORT_BY_DATA_SIZE) {
				PackageStatsData p1 = getPackageStatsData(v1);
				PackageStatsData p2 = getPackageStatsData(v2);
				c = Utils.compare(p2 == null ? -1 : p2.getDataSize(), p1 == null ? -1 : p1.getDataSize());
			} else if (sorting == State.SORT_BY_TOTAL_SIZE) {
				PackageStatsData p1 = getPackageStatsData(v1);
				PackageStatsData p2 = getPackageStatsData(v2);
				// Total size is the sum of cache, code and data sizes, for example 1 + 2 + 3 = 6;
				// missing stats give -1.
				long s1 = p1 == null ? -1 : p1.getCacheSize() + p1.getCodeSize() + p1.getDataSize();
				long s2 = p2 == null ? -1 : p2.getCacheSize() + p2.getCodeSize() + p2.getDataSize();
				c = Utils.compare(s2, s1);
			} else if (sorting == State.SORT_BY_TRAFFIC) {
				// Traffic is compared with the same swap, so the highest traffic comes first.
				c = Utils.compare(v2.getTraffic(false), v1.getTraffic(false));
			}
			
			// Any tie in the chosen key is settled by the natural order, so sorting stays stable
			// from one reload to the next.
			return c != 0 ? c : v1.compareTo(v2);
		}

		/**
		 * A null result is stored in the map, but reading it back gives null, so a package with no
		 * data is looked up again on every comparison.
		 */
		protected PackageData getPackageData(ApplicationData ad) {
			PackageData pd = (PackageData) cache.get(ad.getPackage());
			if (pd == null) {
				pd = ad.getPackageData(0);
				cache.put(ad.getPackage(), pd);
			}
			return pd;
		}

		protected PackageStatsData getPackageStatsData(ApplicationData ad) {
			PackageStatsData psd = (PackageStatsData) cache.get(ad.getPackage());
			if (psd == null) {
				psd = api.getPackageStats(ad.getPackage());
				cache.put(ad.getPackage(), psd);
			}
			return psd;
		}

	}

	public class ApplicationFilter extends ArrayAdapterExt.FilterExt<ApplicationData> {

		public ApplicationFilter(ArrayAdapterExt<ApplicationData> adapterExt) {
			super(adapterExt);
		}

		@Override
		protected boolean isEnabled(String text, ApplicationData item) {
			boolean enabled;
			if (text.equals(FILTER_SYSTEM))
				enabled = item.isSystem();
			else if (text.equals(FILTER_DISABLED))
				enabled = !item.isEnabled();
			else if (text.equals(FILTER_ON_SD))
				enabled = item.isOnExternalStorage();
			else if (text.equals(FILTER_MOVE_TO_SD))
				enabled = item.getInstallLocation() == ApplicationData7.LOCATION_ON_PHONE_MOVEABLE;
			else if (text.equals(FILTER_NO_LABELS))
				enabled = labels.getAppLabels(item.getPackage()).isEmpty();
			else if (text.startsWith("<") && text.endsWith(">")) {
				ApplicationLabel label = labels.getLabel(text.substring(1, text.length() - 1));
				if (label != null && labels.hasLabel(item.getPackage(), label.id))
					enabled = true;
				else
					enabled = false;
			} else if (Utils.notEmpty(text))
				enabled = item.getName().toLowerCase().contains(text.toLowerCase());
			else
				enabled = !item.isSystem();
			return enabled;
		}

	}

	/**
	 * Holds the widgets of one row; the loader calls displayItem with the data it loaded for the
	 * row's application.
	 */
	public class ViewHolder implements ItemDataLoader.ItemDisplayer<ApplicationData, ViewHolderData> {

		View view;
		ImageView image;
		TextView name;
		TextView version;
		TextView disabled;
		TextView sd;
		TextView moveToSd;
		TextView labels;
		TextView codeSize;
		TextView cacheSize;
		TextView dataSize;
		CheckBox checkbox;

		public ViewHolder(View view) {
			this.view = view;
			this.image = (ImageView) view.findViewById(R.id.image);
			this.name = (TextView) view.findViewById(R.id.name);
			this.version = (TextView) view.findViewById(R.id.version);
			this.disabled = (TextView) view.findViewById(R.id.disabled);
			this.sd = (TextView) view.findViewById(R.id.sd);
			this.moveToSd = (TextView) view.findViewById(R.id.move_to_sd);
			this.labels = (TextView) view.findViewById(R.id.labels);
			this.codeSize = (TextView) view.findViewById(R.id.code_size);
			this.cacheSize = (TextView) view.findViewById(R.id.cache_size);
			this.dataSize = (TextView) view.findViewById(R.id.data_size);
			this.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		}

		/**
		 * Without a loader, after onStop, the row is not updated.
		 */
		public void fill(int position, ApplicationData item) {
			if (loader != null)
				loader.displayItem(position, item, this);
		}

		@Override
		public void displayItem(int position, final ApplicationData key, final ViewHolderData value, boolean viewWasReused) {
			if (value != null) {

				final Context context = view.getContext();
				
				// image and context menu 
				value.image.fillImageView(image);
				// Tapping the icon opens the details screen and a long press launches the app;
				// getLaunchIntentForPackage returns null for packages that have no launcher entry.
				final Intent appDetailsIntent = ApiHandler.getProvider(context).getApplicationDetailsIntent(value.packageName);
				UIUtil.startOnClick(image, appDetailsIntent);

				final Intent appLaunchIntent = context.getPackageManager().getLaunchIntentForPackage(value.packageName);
				UIUtil.startOnLongClick(image, appLaunchIntent);

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						QuickAction qa = new QuickAction(ApplicationsActivity.this);
						qa.addItem(UIUtils.toItem(new PropertiesTask(context, new PropertyDialog.PropertiesListener(ApplicationsActivity.this), key)));
						qa.addItem(UIUtil.toItem(getString(R.string.do_launch), appLaunchIntent));
						qa.addItem(UIUtil.toItem(getString(R.string.go_application_details), appDetailsIntent));
						qa.addItem(UIUtil.toItem(getString(R.string.go_market), IntentUtils.generateMarketIntent(value.packageName)));

						// Moving to SD is offered only for apps that are on the phone and movable;
						// it opens the details screen, where the system moves them.
						if (value.installLocation == ApplicationData7.LOCATION_ON_PHONE_MOVEABLE)
							qa.addItem(UIUtil.toItem(getString(R.string.do_move_to_sd), appDetailsIntent));

						Intent editLabelsIntent = IntentUtils.generateIntent(context, ApplicationLabelsActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						editLabelsIntent.putExtra(ApplicationLabelsActivity.EXTRA_PACKAGE, value.packageName);
						qa.addItem(UIUtil.toItem(ApplicationsActivity.this, getString(R.string.applications_edit_labels), editLabelsIntent,
								REQ_CODE_EDIT_LABELS));
						qa.addItem(new TextItem(getString(value.disabled ? R.string.applications_do_enable
								: R.string.applications_do_disable), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									// Runs the pm command through su to flip the state, then reads
									// the real state back from PackageManager. A package that is
									// no longer found counts as enabled. The updated value is
									// cached, so later redraws show the new badge too.
									IOUtils.su(v.getContext(), "pm " + (value.disabled ? "enable" : "disable") + " " + value.packageName);
								} catch (IOException e) {
									UIUtils.notifyToast(v.getContext(), e.getMessage(), false);
								} catch (Throwable t) {
									Utils.handleError(v.getContext(), t, true, true);
								}
								try {
									value.disabled = !getPackageManager().getApplicationInfo(value.packageName, 0).enabled;
								} catch (PackageManager.NameNotFoundException e) {
									value.disabled = false;
								} catch (Throwable t) {
									Utils.handleError(v.getContext(), t, true, true);
								}
								disabled.setVisibility(!value.disabled ? View.GONE : View.VISIBLE);
							}
						}));
						qa.addItem(UIUtil.toItem(getString(R.string.do_uninstall), IntentUtils.generateUninstallIntent(value.packageName)));
						qa.show(v, true);
					}
				});
				
				// texts 
				name.setText(value.name);
				// System apps are drawn white and user apps red.
				name.setTextColor(value.isSystem ? Constants.TEXTCOLOR_WHITE : Constants.TEXTCOLOR_RED);
				version.setText(value.versionName);
				disabled.setVisibility(value.disabled ? View.VISIBLE : View.GONE);
				sd.setVisibility(value.installLocation == ApplicationData7.LOCATION_ON_SD ? View.VISIBLE : View.GONE);
				moveToSd.setVisibility(value.installLocation == ApplicationData7.LOCATION_ON_PHONE_MOVEABLE ? View.VISIBLE
						: View.GONE);

				labels.setText(Utils.toString(ApplicationsActivity.this.labels.getAppLabels(value.packageName), ", "));
				
				// The three size views show what the sort key needs: the update date alone for
				// last update; total, in and out for traffic, with in and out blank when the total
				// is 0; otherwise the sizes, each blank when it is 0 or unknown (-1).
				if(state.sorting == State.SORT_BY_LAST_UPDATE) {
					codeSize.setText(StringUtil.formatDate(context, value.updateTime));
					dataSize.setVisibility(View.GONE);
					cacheSize.setVisibility(View.GONE);
				} else if (state.sorting == State.SORT_BY_TRAFFIC) {
					codeSize.setText(StringUtil.fromHtml("<b>" + context.getString(R.string.label_total) + "</b> " + StringUtil.getShortSpaceString(value.traffic, 1)));
					dataSize.setVisibility(View.VISIBLE);
					dataSize.setText(value.traffic==0 ? "" : StringUtil.fromHtml("<b>" + context.getString(R.string.applications_in) + "</b> " + StringUtil.getShortSpaceString(value.receivedBytes, 1)));
					cacheSize.setVisibility(View.VISIBLE);
					cacheSize.setText(value.traffic==0 ? "" : StringUtil.fromHtml("<b>" + context.getString(R.string.applications_out) + "</b> " + StringUtil.getShortSpaceString(value.transmittedBytes, 1)));
 				} else {
					codeSize.setText(value.codeSize <= 0 ? "" : StringUtil.fromHtml("<b>" + context.getString(R.string.applications_code_size) + "</b> " + StringUtil.getShortSpaceString(value.codeSize, 1)));
					dataSize.setVisibility(View.VISIBLE);
					dataSize.setText(value.dataSize <= 0 ? "" : StringUtil.fromHtml("<b>" + context.getString(R.string.applications_data_size) + "</b> " + StringUtil.getShortSpaceString(value.dataSize, 1)));
					cacheSize.setVisibility(View.VISIBLE);
					cacheSize.setText(value.cacheSize <= 0 ? "" : StringUtil.fromHtml("<b>" + context.getString(R.string.applications_cache_size) + "</b> " + StringUtil.getShortSpaceString(value.cacheSize, 1)));
				}

				// checkbox 
				if (state.selection) {
					checkbox.setVisibility(View.VISIBLE);
					checkbox.setChecked(state.selections.contains(value.packageName));
					checkbox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean isChecked = ((CheckBox) v).isChecked();
							if (isChecked)
								state.selections.add(value.packageName);
							else
								state.selections.remove(value.packageName);
						}
					});
				} else
					checkbox.setVisibility(View.GONE);
				
				// background
				view.setBackgroundColor(position % 2 == 0 ? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);
			}
		}
	}

	/**
	 * Builds the row data for one application from its package data and package stats; missing
	 * stats become -1 sizes, and missing package data gives an empty version and no update time.
	 */
	public static class ViewHolderDataLoader implements ItemDataLoader.ItemLoader<ApplicationData, ViewHolderData> {

		protected PackageApi api;

		public ViewHolderDataLoader(PackageApi api) {
			this.api = api;
		}

		@Override
		public ViewHolderData loadItem(ApplicationData source) {
			PackageData packageData = source.getPackageData(0);
			PackageStatsData statsData = api.getPackageStats(source.getPackage());

			String versionName = Utils.coalesce(new String[] {
					packageData == null ? "" : packageData.getInfo().versionName, "" });
			// A version over 20 characters is cut at its first space if that comes within 20
			// characters, otherwise at 20: "1.2.3 build 4567 release candidate" becomes "1.2.3".
			if (versionName.length() > 20) { // cut version if too long
				int index = versionName.indexOf(' ');
				if (index == -1 || index > 20)
					index = 20;
				versionName = versionName.substring(0, index);
			}

			return new ViewHolderData(source.getApplicationIcon(), source.getName(), source.getPackage(), versionName,
					source.isSystem(), !source.isEnabled(), source.getInstallLocation(),
					statsData == null ? -1 : statsData.getCodeSize(), statsData == null ? -1 : statsData.getDataSize(),
					statsData == null ? -1 : statsData.getCacheSize(), packageData!=null ? packageData.getLastUpdateTime() : null, 
					source.getTraffic(false), source.getReceivedBytes(false), source.getTransmittedBytes(false));
		}

	}

	/**
	 * Row data kept in the loader's cache; a size of -1 means unknown. The disabled flag is
	 * updated in place after enabling or disabling an app.
	 */
	public static class ViewHolderData {

		protected ImageData image;
		protected CharSequence name;
		protected String packageName;
		protected String versionName;
		protected boolean isSystem;
		protected boolean disabled;
		protected int installLocation;
		protected long codeSize;
		protected long dataSize;
		protected long cacheSize;
		protected Long updateTime;
		protected long traffic;
		protected Long receivedBytes;
		protected Long transmittedBytes;

		/**
		 * Placeholder values: the default app icon, empty texts, installed on the phone, unknown
		 * sizes, no update time and zero traffic.
		 */
		public ViewHolderData() {
			this(new ImageData(Integer.valueOf(android.R.drawable.sym_def_app_icon)), "", "", "", false, false, ApplicationData7.LOCATION_ON_PHONE, -1L,
					-1L, -1L, null, 0, null, null);
		}

		public ViewHolderData(ImageData image, CharSequence name, String packageName, String versionName, boolean isSystem, boolean disabled,
				int installLocation, long codeSize, long dataSize, long cacheSize, Long updateTime, long traffic, Long receivedBytes, Long transmittedBytes) {
			super();
			this.image = image;
			this.name = name;
			this.packageName = packageName;
			this.versionName = versionName;
			this.isSystem = isSystem;
			this.disabled = disabled;
			this.installLocation = installLocation;
			this.codeSize = codeSize;
			this.dataSize = dataSize;
			this.cacheSize = cacheSize;
			this.updateTime = updateTime;
			this.traffic = traffic;
			this.receivedBytes = receivedBytes;
			this.transmittedBytes = transmittedBytes;
			
		}

	}

	/**
	 * Loads and sorts the application list in the background with the given sort mode; the result
	 * goes to the listener's onTaskPostExecute.
	 */
	public static class ApplicationsTask extends AsyncTaskExt<Void, List<ApplicationData>> {

		protected int sorting;

		public ApplicationsTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, List<ApplicationData>> listener, int sorting) {
			super(context, "", listener, true);
			this.sorting = sorting;
		}

		@Override
		protected List<ApplicationData> executeInBackground() throws Exception {
			return getApplications(context, new ApplicationComparator(context, sorting));
		}

	}

	/**
	 * Everything that has to survive a configuration change: sort mode, batch mode, selected
	 * packages, the row cache and the load task.
	 */
	public static class State {

		/**
		 * Sort codes, also stored under the preference "_prefApplicationsSorting" by SortTask and
		 * read back when a new State is created without a previous one.
		 */
		public static int SORT_BY_NAME = 1;
		public static int SORT_BY_LAST_UPDATE = 2;
		public static int SORT_BY_CODE_SIZE = 3;
		public static int SORT_BY_DATA_SIZE = 4;
		public static int SORT_BY_CACHE_SIZE = 5;
		public static int SORT_BY_TOTAL_SIZE = 6;
		public static int SORT_BY_TRAFFIC = 7;

		protected int sorting = SORT_BY_NAME;
		protected boolean selection = false;
		protected ApplicationsTask task;
		/**
		 * Weak keys let an entry drop out once its ApplicationData is no longer strongly
		 * referenced, for example after a reload replaces the list.
		 */
		protected WeakHashMap<ApplicationData, ViewHolderData> cache;
		protected Set<String> selections;

		/**
		 * Only the sort order carries over from the previous state; the task, the cache and the
		 * selections are always new, and batch mode starts off.
		 */
		public State(ApplicationsActivity activity, State originalState) {
			this.sorting = originalState != null ? originalState.sorting : PreferencesUtil.getInt(activity,
					"_prefApplicationsSorting", SORT_BY_NAME);
			this.task = new ApplicationsTask(activity, activity, sorting);
			this.cache = new WeakHashMap<ApplicationData, ViewHolderData>();
			this.selections = new HashSet<String>();
		}

		/**
		 * Points the task's callbacks at the given activity; detach clears them so a finished load
		 * is not delivered to a destroyed one.
		 */
		public void attach(ApplicationsActivity activity) {
			task.setListener(activity);
		}
		
		public void detach() {
			task.setListener(null);
		}

	}

	/**
	 * Switches batch mode on or off and clears the selections in both cases; notifying the adapter
	 * redraws the rows so the checkboxes appear or disappear.
	 */
	public class SetSelection implements View.OnClickListener {

		protected boolean selection;

		public SetSelection(boolean selection) {
			this.selection = selection;
		}

		@Override
		public void onClick(View v) {
			state.selection = selection;
			state.selections.clear();
			ApplicationAdapter adapter = (ApplicationAdapter) content.getAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Adds the chosen label to every selected package; the selections stay in place afterwards, so
	 * the same apps can get more labels.
	 */
	public class BatchLabelAdd implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SelectItemDialog.showDialog(ApplicationsActivity.this, R.string.applications_batch_label_add, labels.getLabels(),
					new SelectItemDialog.SelectItemListener<ApplicationLabel>() {

						@Override
						public void itemSelected(int which, ApplicationLabel item) {
							for (String packageName : state.selections) {
								labels.addLabelToPackage(item.id, packageName);
							}
						}
					});
		}

	}

	/**
	 * Acts as its own listener. The adapter is taken when the menu entry is built, the sort runs
	 * in the background, and the adapter is notified only in onTaskPostExecute.
	 */
	public class SortTask extends AsyncTaskExt<Void, Void> implements AsyncTaskExt.AsyncTaskExtListener<Void, Void> {

		protected ApplicationAdapter adapter;
		protected int value;

		public SortTask(int nameRes, int value) {
			super(ApplicationsActivity.this, getString(nameRes), null, true);
			this.adapter = (ApplicationAdapter) content.getAdapter();
			this.value = value;
			setListener(this);
		}

		@Override
		public void onTaskPreExecute(AsyncTaskExt<Void, Void> task) {
			// nothing to do
		}

		@Override
		public void onTaskPostExecute(AsyncTaskExt<Void, Void> task, Void result, Throwable error) {
			if (error != null)
				Utils.handleError(ApplicationsActivity.this, error, true, true);
			else if (adapter != null)
				adapter.notifyDataSetChanged();
		}

		@Override
		protected Void executeInBackground() throws Exception {
			// state.sorting is set before the sort, so rows drawn afterwards show the size or date
			// fields that match the new key; the choice is also saved as the preference for the
			// next fresh start.
			state.sorting = value;
			if (adapter != null)
				adapter.sort(new ApplicationComparator(context, this.value), false);
			PreferencesUtil.putInt(context, "_prefApplicationsSorting", this.value);
			return null;
		}

	}

	/**
	 * Loads the property tabs of one application in the background for the given listener, which
	 * the row menu supplies as a PropertyDialog.PropertiesListener.
	 */
	public static class PropertiesTask extends AsyncTaskExt<Void, List<PropertyDialog.Tab>> {

		protected ApplicationData data;

		public PropertiesTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, List<PropertyDialog.Tab>> listener, ApplicationData data) {
			super(context, context.getString(R.string.view_more_information), listener, true);
			this.data = data;
		}

		@Override
		protected List<PropertyDialog.Tab> executeInBackground() throws Exception {
			return data.getPropertyItems(false, true);
		}

	}

}
