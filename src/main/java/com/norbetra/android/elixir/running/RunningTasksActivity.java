/*
 * Loads the device's running tasks on a background task, sorts them, and shows them in a list that
 * can be narrowed by free text or by the system, user and running presets. A nested State holds
 * that task and a weak cache of per-row display data; it is handed over across configuration
 * changes through the non-configuration instance, detached from the old activity and attached to
 * the new one. Each start creates a loader bound to that cache and each stop discards it. Rows go
 * from the adapter to a ViewHolder, which passes the row and itself to the loader. Reload swaps in
 * a fresh State and runs its task.
 */
package com.norbetra.android.elixir.running;

import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.ListActivityExt;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.ItemDataLoader;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.RunningTaskData;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

public class RunningTasksActivity extends ListActivityExt implements
	AsyncTaskExt.AsyncTaskExtListener<Void, List<RunningTaskData>>, SelectorView.SelectorViewListener<SpinnerItem> {

    /**
     * Groups what must outlive the activity across a configuration change: the running task, built
     * with the activity as both its context and its listener, and the cache of row display data.
     */
    public static class State {

	protected RunningTask task;
	/**
	 * Weak keys let an entry go once its RunningTaskData is no longer referenced, for example
	 * after a reload replaces the whole list.
	 */
	protected WeakHashMap<RunningTaskData, ViewHolderData> cache;

	public State(RunningTasksActivity activity) {
	    task = new RunningTask(activity, activity);
	    cache = new WeakHashMap<RunningTaskData, ViewHolderData>();
	}

	/**
	 * The previous state is ignored, so a reload gets a new task and an empty cache and no rows
	 * carry over.
	 */
	public State(RunningTasksActivity activity, State state) {
	    this(activity);
	}

	public void attach(RunningTasksActivity activity) {
	    task.setListener(activity);
	}

	/**
	 * Clearing the listener means the retained task no longer points at the activity being torn
	 * down; attach sets it to the new one.
	 */
	public void detach() {
	    task.setListener(null);
	}

    }

    protected State state;
    /**
     * Exists only between onStart and onStop; while it is null, ViewHolder.fill draws nothing.
     */
    protected ItemDataLoader<RunningTaskData, ViewHolderData> loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_running_tasks);

	content = (ListView) findViewById(R.id.content);

	// The text filter string doubles as the filter state: the filter menu reads it, and a newly
	// loaded list reapplies it.
	content.setTextFilterEnabled(true);

	setMainIconActions();

	View listV = findViewById(R.id.icon_list);
	listV.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View v) {
		QuickAction qa = new QuickAction(RunningTasksActivity.this);

		qa.addItem(new CategoryItem(getString(R.string.category_filter)));
		qa.addItem(new TextItem(getString(R.string.do_set_text_filter), new EditFilterListener()));
		// The current filter decides whether "clear" is offered and which preset is marked, so
		// with "[user]" both the clear item and the user item appear selected.
		String filter = Utils.toString(content.getTextFilter());
		if (Utils.notEmpty(filter))
		    qa.addItem(new TextItem(getString(R.string.do_clear_filter), new SetFilterListener("")));
		qa.addItem(new TextItem(getString(R.string.running_tasks_show_system), new SetFilterListener(
			RunningTasksFilter.FILTER_SYSTEM)).setSelected(RunningTasksFilter.FILTER_SYSTEM.equals(filter)));
		qa.addItem(new TextItem(getString(R.string.running_tasks_show_user), new SetFilterListener(
			RunningTasksFilter.FILTER_USER)).setSelected(RunningTasksFilter.FILTER_USER.equals(filter)));
		qa.addItem(new TextItem(getString(R.string.running_tasks_show_running), new SetFilterListener(
			RunningTasksFilter.FILTER_RUNNING)).setSelected(RunningTasksFilter.FILTER_RUNNING.equals(filter)));
		qa.show(v);
	    }
	});

	View goV = findViewById(R.id.icon_go);
	goV.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Context context = v.getContext();
		Actions actions = ApiHandler.getActions(context);

		QuickAction qa = new QuickAction(RunningTasksActivity.this);

		qa.addItem(UIUtil.toItem(context, actions.getManageApplications()));
		qa.addItem(UIUtil.toItem(context, actions.getUsageStatistics()));
		qa.show(v);
	    }
	});

	View reloadV = findViewById(R.id.icon_reload);
	UIUtil.startOnClick(reloadV, new ReloadRunnable());

	View helpV = findViewById(R.id.icon_help);
	helpV.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		UIUtil.showMessage(RunningTasksActivity.this, R.string.help, R.string.running_tasks_help);
	    }
	});

	SelectorView<SpinnerItem> selectorV = (SelectorView<SpinnerItem>) findViewById(R.id.selector);
	// Index 1 is preselected because it is this screen; selectorItemSelected takes no action for
	// it.
	selectorV.setItems(this, this, 1, new SpinnerItem[] {
		new SpinnerItem("runningData", getString(R.string.running_data)),
		    new SpinnerItem("runningTasks", getString(R.string.running_tasks)),
		    new SpinnerItem("recentTasks", getString(R.string.recent_tasks)),
		    new SpinnerItem("top", getString(R.string.top)) });
	selectorV.setGestureOverlayView((GestureOverlayView) findViewById(R.id.gestures));

	// Restore
	Object retained = getLastCustomNonConfigurationInstance();
	// A retained State is reattached without running its task again; only a fresh start builds a
	// new State and executes its task.
	if (retained != null && retained instanceof State) {
	    state = (State) retained;
	    state.attach(this);
	} else {
	    state = new State(this);
	    state.task.execute();
	}

    }

    @Override
    public void onStart() {
	super.onStart();
	// A new loader is made on every start but shares the State's cache, so data loaded before a
	// stop or a rotation is reused.
	loader = new ItemDataLoader<RunningTaskData, ViewHolderData>(this, new ViewHolderDataLoader(),
		new ViewHolderData());
	loader.setCache(state.cache);
    }

    @Override
    public void onStop() {
	super.onStop();
	// Nulling the loader after stopping it makes later fill calls no-ops until the next start.
	if (loader != null) {
	    loader.stop();
	    loader = null;
	}
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
	// Detach before handing the state over so the retained object keeps no listener reference to
	// this instance.
	if (state != null)
	    state.detach();
	return state;
    }

    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, List<RunningTaskData>> task) {
    }

    @Override
    public void onTaskPostExecute(AsyncTaskExt<Void, List<RunningTaskData>> task, List<RunningTaskData> result,
	    Throwable error) {
	// Errors are reported; a null result with no error leaves the current list unchanged.
	if (error != null)
	    Utils.handleError(this, error, true, true);
	else if (result != null) {
	    // A new adapter and filter are built for each result, then all items are sorted and the
	    // current filter text is applied before the list shows it, so a reload keeps the user's
	    // filter.
	    RunningTasksAdapter adapter = new RunningTasksAdapter(result);
	    RunningTasksFilter filter = new RunningTasksFilter(adapter);
	    adapter.setFilter(filter);
	    Collections.sort(adapter.getAllItems());
	    adapter.doFilter(content.getTextFilter());
	    content.setAdapter(adapter);
	}
    }

    @Override
    public void selectorItemSelected(int index, SpinnerItem item, String gesture) {
	// Index 1 is this screen, so it starts nothing.
	if (index == 0)
	    startActionAnim(MyActions.getRunningData(this), gesture);
	else if (index == 2)
	    startActionAnim(MyActions.getRecentTasks(this), gesture);
	else if (index == 3)
	    startActionAnim(MyActions.getTop(this), gesture);
    }

    /**
     * Holds the values one row displays. The no-argument form, with the default app icon, empty
     * strings and false flags, is the default value given to the loader.
     */
    public static class ViewHolderData {

	protected ImageData image;
	protected String name;
	protected String packageName;
	protected String id;
	protected boolean isRunning;
	protected boolean isSystem;

	public ViewHolderData() {
	    this(new ImageData(android.R.drawable.sym_def_app_icon), "", "", "", false, false);
	}

	public ViewHolderData(ImageData image, String name, String packageName, String id, boolean isRunning,
		boolean isSystem) {
	    super();
	    this.image = image;
	    this.name = name;
	    this.packageName = packageName;
	    this.id = id;
	    this.isRunning = isRunning;
	    this.isSystem = isSystem;
	}

    }

    public static class ViewHolderDataLoader implements ItemDataLoader.ItemLoader<RunningTaskData, ViewHolderData> {

	@Override
	public ViewHolderData loadItem(RunningTaskData item) {
	    // The task info id becomes text here and is shown in the pid field.
	    return new ViewHolderData(item.getApplicationIcon(), item.getApplicationLabel(), item.getPackageName(),
		    Integer.toString(item.getInfo().id), item.isRunning(), item.isSystem());
	}

    }

    public class ViewHolder implements ItemDataLoader.ItemDisplayer<RunningTaskData, ViewHolderData> {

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

	/**
	 * Skipped while the activity is stopped, because the loader is null then.
	 */
	public void fill(int position, RunningTaskData item) {
	    if (loader != null)
		loader.displayItem(position, item, this);
	}

	public void displayItem(final int position, final RunningTaskData key, final ViewHolderData value, boolean isInit) {
	    // With no value nothing is written, so a recycled row keeps whatever it showed before.
	    if (value == null)
		return;

	    final Context context = view.getContext();

	    // A click on the icon opens the application details and a long click launches the app; the
	    // launch intent can be null when the package has no launcher entry.
	    value.image.fillImageView(image);

	    final Intent appDetailsIntent = ApiHandler.getProvider(context).getApplicationDetailsIntent(
		    value.packageName);
	    UIUtil.startOnClick(image, appDetailsIntent);

	    final Intent appLaunchIntent = context.getPackageManager().getLaunchIntentForPackage(value.packageName);
	    UIUtil.startOnLongClick(image, appLaunchIntent);

	    // The row listener is replaced on every display so it captures this row's key and value
	    // rather than those of the row that used the view before.
	    view.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
		    QuickAction qa = new QuickAction(RunningTasksActivity.this);

		    // The properties item runs PropertiesTask for this task, and its result goes to a
		    // PropertyDialog listener.
		    qa.addItem(UIUtils.toItem(new PropertiesTask(context, new PropertyDialog.PropertiesListener(
			    RunningTasksActivity.this), key)));
		    qa.addItem(UIUtil.toItem(getString(R.string.do_launch), context.getPackageManager()
			    .getLaunchIntentForPackage(value.packageName)));
		    qa.addItem(UIUtil.toItem(getString(R.string.go_application_details), appDetailsIntent));
		    qa.addItem(UIUtil.toItem(getString(R.string.go_market),
			    IntentUtils.generateMarketIntent(value.packageName)));
		    qa.addItem(UIUtil.toItem(getString(R.string.do_uninstall),
			    IntentUtils.generateUninstallIntent(value.packageName)));

		    qa.show(v, true);
		}
	    });

	    name.setText(value.name);
	    // System apps are shown in white and all others in red.
	    name.setTextColor(value.isSystem ? Constants.TEXTCOLOR_WHITE : Constants.TEXTCOLOR_RED);
	    pid.setText(value.id);
	    other.setText(value.isRunning ? getString(R.string.running_tasks_state_running) : "");
	    // Background alternates by position parity: row 4 uses the darker shade and row 5 the
	    // lighter one.
	    view.setBackgroundColor(position % 2 == 0 ? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);
	}
    }

    public static class RunningTasksFilter extends ArrayAdapterExt.FilterExt<RunningTaskData> {

	/**
	 * Matched as exact, case-sensitive strings before any free-text matching.
	 */
	public static String FILTER_SYSTEM = "[system]";
	public static String FILTER_USER = "[user]";
	public static String FILTER_RUNNING = "[running]";

	public RunningTasksFilter(ArrayAdapterExt<RunningTaskData> adapter) {
	    super(adapter);
	}

	@Override
	protected boolean isEnabled(String text, RunningTaskData item) {
	    boolean result;
	    if (text.equals(FILTER_SYSTEM))
		result = item.isSystem();
	    else if (text.equals(FILTER_USER))
		result = !item.isSystem();
	    else if (text.equals(FILTER_RUNNING))
		result = item.isRunning();
	    else if (Utils.notEmpty(text))
		result = item.getApplicationLabel().toLowerCase().contains(text.toLowerCase());
	    else
		result = true;
	    return result;
	}

    }

    public static class RunningTask extends AsyncTaskExt<Void, List<RunningTaskData>> {

	public RunningTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, List<RunningTaskData>> listener) {
	    // Passes an empty message string, unlike PropertiesTask.
	    super(context, "", listener, true);
	}

	@Override
	protected List<RunningTaskData> executeInBackground() throws Exception {
	    List<RunningTaskData> data = ApiHandler.getActivity(context).getRunningTasks(false);
	    // Sorted here and again after delivery in onTaskPostExecute.
	    Collections.sort(data);
	    return data;
	}
    }

    public static class PropertiesTask extends AsyncTaskExt<Void, List<PropertyDialog.Tab>> {

	protected RunningTaskData data;

	public PropertiesTask(Context context,
		AsyncTaskExt.AsyncTaskExtListener<Void, List<PropertyDialog.Tab>> listener, RunningTaskData data) {
	    super(context, context.getString(R.string.view_more_information), listener, true);
	    this.data = data;
	}

	@Override
	protected List<PropertyDialog.Tab> executeInBackground() throws Exception {
	    // Builds a single tab that holds the task's property items.
	    List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
	    tabs.add(new PropertyDialog.Tab(R.string.running_tasks_task, data.getPropertyItems()));
	    return tabs;
	}
    }

    public class RunningTasksAdapter extends ArrayAdapterExt<RunningTaskData> {

	public RunningTasksAdapter(List<RunningTaskData> items) {
	    super(RunningTasksActivity.this, R.layout.item_running_task, items);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    View v;
	    ViewHolder holder;

	    // A new view is inflated only when none can be recycled; its holder travels in the view
	    // tag so later reuse skips the findViewById lookups.
	    if (convertView == null) {
		v = getLayoutInflater().inflate(R.layout.item_running_task, null);
		holder = new ViewHolder(v);
		v.setTag(holder);
	    } else {
		v = convertView;
		holder = (ViewHolder) v.getTag();
	    }

	    RunningTaskData item = getItem(position);
	    holder.fill(position, item);

	    return v;
	}

    }

    public class ReloadRunnable implements Runnable {

	@Override
	public void run() {
	    // Detaching first stops the old task from calling back. The new State's cache must be
	    // given to the loader before its task runs so rows load into the new cache.
	    state.detach();
	    state = new State(RunningTasksActivity.this, state);
	    loader.setCache(state.cache);
	    state.task.execute();
	}
    }

}
