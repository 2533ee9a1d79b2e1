/*
 * Displays periodic process-usage samples, either as raw text or as a sortable, filterable
 * per-process list. A TopThread runs between onResume and onPause and reports each sample through
 * topFinished. That method stores the sample in State and redraws on the UI thread through
 * updateTopData. State holds the sample, the sort and view choices and the row cache, and it is
 * handed across configuration changes, so a rotated screen redraws at once without a wait dialog.
 * Row names and icons are resolved in the background by ItemDataLoader, and tapping a row opens
 * per-process actions such as logs, kill, disable and uninstall.
 */
package com.norbetra.android.elixir.running;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.developer.LogLogcatActivity;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.ListActivityExt;
import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.running.top.TopData;
import com.norbetra.android.elixir.running.top.TopProcessData;
import com.norbetra.android.elixir.running.top.TopThread;
import com.norbetra.android.elixir.running.top.TopThreadListener;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.ItemDataLoader;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ActivityApi;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PackageApi;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.RunningData;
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
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

public class TopActivity extends ListActivityExt implements TopThreadListener, SelectorView.SelectorViewListener<SpinnerItem> {

    /**
     * Created only when no retained State exists, so only a first start shows the wait dialog; the
     * first topFinished dismisses it and sets the field to null.
     */
    protected ProgressDialog progressDialog;

    /**
     * Exists between onStart and onStop; ViewHolder.fill checks it for null and falls back to the
     * raw process name when it is absent.
     */
    protected ItemDataLoader<TopProcessData, ViewHolderData> loader;

    /**
     * Non-null only between onResume and onPause; each resume creates and starts a fresh thread.
     */
    protected TopThread topThread;

    /**
     * Must be assigned before updateTopData or any menu handler runs, because they all dereference
     * it without a null check.
     */
    protected TopActivity.State state;

    /**
     * Order matters here: the menus and selector are wired first, then State is restored or
     * created, then an empty adapter is installed before updateTopData, which needs the adapter to
     * be present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);

        content = (ListView) findViewById(R.id.content);
        // The adapter's TopFilter decides which rows match; the list menu reads getTextFilter to
        // decide whether to offer clearing it.
        content.setTextFilterEnabled(true);

        setMainIconActions();

        View listV = findViewById(R.id.icon_list);
        listV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                QuickAction qa = new QuickAction(TopActivity.this);
                // Filter and sort entries appear only when a sample exists and can be parsed into
                // per-process rows; with no list there is nothing to filter or sort.
                if (state.topData != null && state.topData.canParse()) {
                    qa.addItem(new CategoryItem(getString(R.string.category_filter)));
                    qa.addItem(new TextItem(getString(R.string.do_set_text_filter), new EditFilterListener()));
                    String filter = Utils.toString(content.getTextFilter());
                    // The clear entry is offered only while a non-empty filter is active.
                    if (Utils.notEmpty(filter))
                        qa.addItem(new TextItem(getString(R.string.do_clear_filter), new SetFilterListener("")));

                    qa.addItem(new CategoryItem(getString(R.string.category_sort_by)));
                    // Each sort entry runs a SortTask with a progress dialog, and the entry
                    // matching state.sorting is shown as selected.
                    qa.addItem(UIUtils.toItem(new SortTask(R.string.top_sort_by_cpu, State.SORT_BY_CPU, true))
                            .setSelected(state.sorting == State.SORT_BY_CPU));
                    qa.addItem(UIUtils.toItem(new SortTask(R.string.top_sort_by_vss, State.SORT_BY_VSS, true))
                            .setSelected(state.sorting == State.SORT_BY_VSS));
                    qa.addItem(UIUtils.toItem(new SortTask(R.string.top_sort_by_rss, State.SORT_BY_RSS, true))
                            .setSelected(state.sorting == State.SORT_BY_RSS));
                }
                qa.show(v);
            }
        });

        View helpV = findViewById(R.id.icon_help);
        helpV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UIUtil.showMessage(TopActivity.this, R.string.help, R.string.top_help);
            }
        });

        View goV = findViewById(R.id.icon_go);
        goV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                QuickAction qa = new QuickAction(TopActivity.this);
                // Sending is possible only once a sample has arrived; it shares the raw text of
                // the latest sample as text/plain through a system chooser.
                if (state.topData != null) {
                    qa.addItem(new TextItem(getString(R.string.do_send_data), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain"); //$NON-NLS-1$
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, state.topData.text);
                            Intent chooseIntent = Intent.createChooser(intent, null);
                            startActivity(chooseIntent);
                        }
                    }));
                }
                qa.show(v);
            }
        });

        View viewV = findViewById(R.id.icon_view);
        viewV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                QuickAction qa = new QuickAction(TopActivity.this);

                if (state.topData != null) {
                    // Text view is always available once data exists, even when the sample cannot
                    // be parsed.
                    qa.addItem(new TextItem(getString(R.string.top_view_text), new SetMode(State.MODE_TEXT))
                            .setSelected(state.mode == State.MODE_TEXT));

                    // List and compact views need parsed per-process data, so they are hidden for
                    // unparseable samples.
                    if (state.topData.canParse()) {
                        qa.addItem(new TextItem(getString(R.string.top_view_list), new SetMode(State.MODE_LIST))
                                .setSelected(state.mode == State.MODE_LIST));
                        qa.addItem(new TextItem(getString(R.string.top_view_compact), new SetMode(State.MODE_COMPACT))
                                .setSelected(state.mode == State.MODE_COMPACT));
                    }
                }
                qa.show(v);
            }
        });

        SelectorView<SpinnerItem> selectorV = (SelectorView<SpinnerItem>) findViewById(R.id.selector);
        // Indexes 0 to 2 open other screens in selectorItemSelected; index 3 is this screen and
        // has no branch there, and the argument 3 equals that index.
        selectorV.setItems(this, this, 3, new SpinnerItem[] {
                new SpinnerItem("runningData", getString(R.string.running_data)),
                new SpinnerItem("runningTasks", getString(R.string.running_tasks)),
                new SpinnerItem("recentTasks", getString(R.string.recent_tasks)), new SpinnerItem("top", getString(R.string.top)) });
        selectorV.setGestureOverlayView((GestureOverlayView) findViewById(R.id.gestures));

        // A State handed over from the previous instance is reused, which keeps the last sample,
        // sort, mode and icon cache and skips the wait dialog; otherwise a new State reads the
        // saved sort order and a non-cancelable dialog waits for the first sample.
        Object retained = getLastCustomNonConfigurationInstance();
        if ((retained != null) && (retained instanceof TopActivity.State)) {
            state = (TopActivity.State) retained;
            state.attach(this);
        }
        else {
            state = new TopActivity.State(this);
            progressDialog = ProgressDialog.show(this, "", getText(R.string.msg_please_wait), true, false);
        }

        // The adapter starts empty; updateTopData later refills its backing list in place instead
        // of replacing the adapter.
        TopProcessDataAdapter adapter = new TopProcessDataAdapter(new LinkedList<TopProcessData>());
        adapter.setFilter(new TopFilter(adapter));
        content.setAdapter(adapter);
        // With retained data this redraws immediately; with a new State topData is null, so
        // nothing is drawn until topFinished.
        updateTopData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new thread is needed each time because onPause stops the previous one and drops the
        // reference.
        topThread = new TopThread(this, this);
        topThread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (topThread != null) {
            // Stopping here means no sampling continues while the screen is paused.
            topThread.stopp();
            topThread = null;
        }
    }

    public void onStart() {
        super.onStart();
        // The loader is rebuilt on every start but shares state.cache, so names and icons resolved
        // earlier are not loaded again.
        loader = new ItemDataLoader<TopProcessData, ViewHolderData>(this, new ViewHolderDataLoader(this), new ViewHolderData());
        loader.setCache(state.cache);
    }

    public void onStop() {
        super.onStop();
        // Only stops the loader; the reference is kept, so fill still passes the null check until
        // the next onStart replaces it.
        loader.stop();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returning State hands it to the next instance, where onCreate picks it up with
        // getLastCustomNonConfigurationInstance and calls attach; detach is the matching hook
        // before the handover.
        if (state != null)
            state.detach();
        return (state);
    }

    /**
     * topData is assigned on the calling thread, and only the dialog and view work is posted
     * through runOnUiThread, so any thread may call this. SetMode also calls it to redraw the
     * current sample in a new mode.
     */
    public void topFinished(final TopData data) {
        state.topData = data;
        runOnUiThread(new Runnable() {

            public void run() {
                if (progressDialog != null) {
                    // Any exception from dismiss is ignored and the field is nulled either way, so
                    // dismissal is attempted only once.
                    try {
                        progressDialog.dismiss();
                    }
                    catch (Exception e) {
                    }
                    progressDialog = null;
                }

                updateTopData();
            }
        });
    }

    public void selectorItemSelected(int index, SpinnerItem item, String gesture) {
        // Index 3 is this screen, so selecting it does nothing.
        if (index == 0)
            startActionAnim(MyActions.getRunningData(this), gesture);
        else if (index == 1)
            startActionAnim(MyActions.getRunningTasks(this), gesture);
        else if (index == 2)
            startActionAnim(MyActions.getRecentTasks(this), gesture);
    }

    /**
     * Has three outcomes: a sample carrying an error goes to handleError, text mode or an
     * unparseable sample shows the raw text, and otherwise the CPU header and the process list are
     * shown. A null sample leaves the views unchanged.
     */
    protected void updateTopData() {
        if (state.topData != null) {
            if (state.topData.error != null)
                Utils.handleError(this, state.topData.error, true, true);
            else if ((state.mode != State.MODE_LIST && state.mode != State.MODE_COMPACT) || !state.topData.canParse()) {
                findViewById(R.id.text_sv).setVisibility(View.VISIBLE);
                findViewById(R.id.top_data).setVisibility(View.GONE);
                findViewById(R.id.content).setVisibility(View.GONE);
                TextView textContent = (TextView) findViewById(R.id.text_content);
                textContent.setText(state.topData.text);
            }
            else {
                findViewById(R.id.text_sv).setVisibility(View.GONE);
                findViewById(R.id.top_data).setVisibility(View.VISIBLE);
                findViewById(R.id.content).setVisibility(View.VISIBLE);
                TextView topUserV = (TextView) findViewById(R.id.top_user);
                topUserV.setText(state.topData.user + "%");
                TextView topSystemV = (TextView) findViewById(R.id.top_system);
                topSystemV.setText(state.topData.system + "%");
                TextView topIowaitV = (TextView) findViewById(R.id.top_iowait);
                topIowaitV.setText(state.topData.ioWait + "%");
                TextView topIrqV = (TextView) findViewById(R.id.top_irq);
                topIrqV.setText(state.topData.irq + "%");

                TopProcessDataAdapter adapter = (TopProcessDataAdapter) content.getAdapter();
                List<TopProcessData> items = adapter.getAllItems();

                // The backing list is refilled in place with every process of the latest sample
                // and re-sorted by state.sorting, so each refresh keeps the order the user chose.
                items.clear();
                items.addAll(state.topData.processData.values());
                Collections.sort(items, new TopProcessDataComparator(state.sorting));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sort and mode codes are plain static ints compared with ==, so the three values of each
     * group must stay distinct.
     */
    public static class State {

        public static int SORT_BY_CPU = 1;
        public static int SORT_BY_VSS = 2;
        public static int SORT_BY_RSS = 3;

        public static int MODE_TEXT = 1;
        public static int MODE_LIST = 2;
        public static int MODE_COMPACT = 3;

        protected TopData topData;
        /**
         * The sort default is replaced by the saved preference in the constructor; mode always
         * starts as compact and is not saved.
         */
        protected int sorting = SORT_BY_CPU;
        protected int mode = MODE_COMPACT;

        /**
         * Weak keys let a cached name and icon be dropped once its TopProcessData is no longer
         * referenced, for example after the list is refilled from a newer sample.
         */
        protected WeakHashMap<TopProcessData, ViewHolderData> cache = new WeakHashMap<TopProcessData, ViewHolderData>();

        public State(TopActivity activity) {
            // Reads the same preference key that SortTask writes, so a chosen order survives
            // restarts.
            sorting = PreferencesUtil.getInt(activity, "_prefTopSorting", SORT_BY_CPU); //$NON-NLS-1$
        }

        /**
         * Copies only the sample and sort order; mode and cache start at their defaults.
         */
        public State(TopActivity activity, State state) {
            this(activity);
            if (state != null) {
                topData = state.topData;
                sorting = state.sorting;
            }
        }

        public void attach(TopActivity activity) {
        }

        public void detach() {
        }
    }

    /**
     * Display name and icon resolved for one process; the no-argument form, with an empty name and
     * a blank drawable, is the initial value given to the loader.
     */
    public static class ViewHolderData {

        protected ImageData image;
        protected String name;

        public ViewHolderData() {
            this(new ImageData(new BitmapDrawable()), ""); //$NON-NLS-1$
        }

        public ViewHolderData(ImageData image, String name) {
            this.image = image;
            this.name = name;
        }

    }

    public static class ViewHolderDataLoader implements ItemDataLoader.ItemLoader<TopProcessData, ViewHolderData> {

        protected Context context;
        protected PackageApi packageApi;
        protected ActivityApi activityApi;

        protected ViewHolderDataLoader(Context context) {
            this.context = context;
            this.packageApi = ApiHandler.getPackage(context);
            this.activityApi = ApiHandler.getActivity(context);
        }

        /**
         * Treats the process name as a package name first and, when it is installed, uses the app
         * name and icon. Otherwise it scans running processes for a matching pid and takes that
         * label and icon. When neither matches, the raw process name and sym_def_app_icon are
         * kept.
         */
        public ViewHolderData loadItem(TopProcessData item) {
            String name = item.name;
            ImageData image = new ImageData(Integer.valueOf(android.R.drawable.sym_def_app_icon));
            ApplicationData app = packageApi.getApplication(item.name);
            if (app == null) {
                // Not an installed package: look up the running process by its pid
                for (RunningData rd : activityApi.getRunningData()) {
                    if (rd.getPid() == item.pid) {
                        name = rd.getApplicationLabel();
                        image = rd.getApplicationIcon();
                        break;
                    }
                }
            }
            else {
                name = app.getName();
                image = packageApi.getApplicationIcon(app.getInfo());
            }

            ViewHolderData holder = new ViewHolderData(image, name);
            return holder;
        }

    }

    public static class TopFilter extends ArrayAdapterExt.FilterExt<TopProcessData> {

        public TopFilter(ArrayAdapterExt<TopProcessData> adapter) {
            super(adapter);
        }

        /**
         * Empty text matches every row; otherwise a row matches on a case-insensitive substring of
         * its name or a substring of its decimal pid. Example: "12" matches pid 1234 as well as a
         * name containing "12".
         */
        @Override
        protected boolean isEnabled(String text, TopProcessData item) {
            if (!Utils.notEmpty(text))
                return (true);
            else if (item.name.toLowerCase().contains(text.toLowerCase()))
                return (true);
            else if (Integer.toString(item.pid).contains(text.toLowerCase()))
                return (true);
            else
                return (false);
        }
    }

    public class TopProcessDataAdapter extends ArrayAdapterExt<TopProcessData> {

        public TopProcessDataAdapter(List<TopProcessData> items) {
            super(TopActivity.this, R.layout.item_top, items);
        }

        /**
         * Recycled rows reuse the ViewHolder stored in the view tag, so the child views are looked
         * up only once per inflated row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_top, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            TopProcessData item = getItem(position);
            holder.fill(position, item);
            return convertView;
        }
    }

    public static class TopProcessDataComparator implements Comparator<TopProcessData> {

        protected int sorting;

        public TopProcessDataComparator(int sorting) {
            this.sorting = sorting;
        }

        /**
         * CPU, RSS and VSS all sort descending; any other code falls back to an ascending order by
         * name. Example for CPU: d1 at 40 and d2 at 10 give 10 - 40 = -30, so the 40% process
         * comes first.
         */
        public int compare(TopProcessData d1, TopProcessData d2) {
            if (sorting == State.SORT_BY_CPU)
                return (d2.cpuUsage - d1.cpuUsage);
            else if (sorting == State.SORT_BY_RSS)
                return Long.compare(d2.rssUsage, d1.rssUsage);
            else if (sorting == State.SORT_BY_VSS)
                return Long.compare(d2.vssUsage, d1.vssUsage);
            return (d1.name.compareTo(d2.name));
        }
    }

    public class SortTask extends AsyncTaskExt<Void, Void> implements AsyncTaskExt.AsyncTaskExtListener<Void, Void> {

        /**
         * Captured when the task is built, which is the adapter installed in onCreate.
         */
        protected TopProcessDataAdapter adapter = (TopProcessDataAdapter) content.getAdapter();
        protected int value;

        public SortTask(int nameRes, int value, boolean showProgressDialog) {
            super(TopActivity.this, getString(nameRes), null, showProgressDialog);
            this.value = value;
            setListener(this);
        }

        public void onTaskPreExecute(AsyncTaskExt<Void, Void> task) {
        }

        /**
         * The error argument is not checked here, so the list is re-sorted with the chosen
         * comparator whether or not the preference was written.
         */
        public void onTaskPostExecute(AsyncTaskExt<Void, Void> task, Void result, Throwable error) {
            adapter.sort(new TopProcessDataComparator(value), false);
            adapter.notifyDataSetChanged();
        }

        /**
         * Only the choice is handled in the background; the list is sorted in onTaskPostExecute,
         * on the UI thread that refills it on each top refresh. state.sorting is set so later
         * refreshes keep the same order, and the choice is saved for the next start.
         */
        protected Void executeInBackground() throws Exception {
            state.sorting = value;
            PreferencesUtil.putInt(context, "_prefTopSorting", value); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Serves both as the recycled-row holder and as the display callback through which the loader
     * delivers resolved names and icons.
     */
    public class ViewHolder implements ItemDataLoader.ItemDisplayer<TopProcessData, ViewHolderData> {

        View view;
        TextView cpu;
        TextView name;
        TextView pid;
        TextView vss;
        TextView rss;
        TextView uid;
        ImageView image;
        View lastRow;

        public ViewHolder(View view) {
            this.view = view;
            lastRow = view.findViewById(R.id.lastrow);
            image = (ImageView) view.findViewById(R.id.image);
            name = (TextView) view.findViewById(R.id.name);
            pid = (TextView) view.findViewById(R.id.pid);
            cpu = (TextView) view.findViewById(R.id.cpu);
            vss = (TextView) view.findViewById(R.id.vss);
            rss = (TextView) view.findViewById(R.id.rss);
            uid = (TextView) view.findViewById(R.id.uid);
        }

        public void fill(int position, final TopProcessData item) {
            // The name is cleared first so that a recycled row does not show the previous
            // process's name while its lookup is pending.
            name.setText(""); //$NON-NLS-1$
            // A value of -1 leaves the CPU text blank. Colours go by threshold: 50 and above
            // Color.RED, 25 to 49 TEXTCOLOR_RED, exactly 0 gray, and everything else, including
            // -1, green. Example: 30% gets TEXTCOLOR_RED.
            cpu.setText(item.cpuUsage != -1 ? item.cpuUsage + "%" : ""); //$NON-NLS-1$ //$NON-NLS-2$
            if (item.cpuUsage >= 50)
                cpu.setTextColor(Color.RED);
            else if (item.cpuUsage >= 25)
                cpu.setTextColor(Constants.TEXTCOLOR_RED);
            else if (item.cpuUsage == 0)
                cpu.setTextColor(Color.GRAY);
            else
                cpu.setTextColor(Constants.TEXTCOLOR_GREEN);
            // List mode shows labelled VSS, RSS, UID and PID and the extra row. Compact mode
            // reuses the vss view for the PID and the rss view for the bare RSS size, and hides
            // the extra row.
            if (state.mode == State.MODE_LIST) {
                vss.setText(item.vssUsage == -1 ? ""
                        : StringUtil.fromHtml("<b>" + getText(R.string.top_vss) + "</b> " + StringUtil.getShortSpaceString(Long.valueOf(item.vssUsage), 1))); //$NON-NLS-1$ //$NON-NLS-2$
                rss.setText(item.rssUsage == -1 ? ""
                        : StringUtil.fromHtml("<b>" + getText(R.string.top_rss) + "</b> " + StringUtil.getShortSpaceString(Long.valueOf(item.rssUsage), 1))); //$NON-NLS-1$ //$NON-NLS-2$
                uid.setText(StringUtil.fromHtml("<b>" + getText(R.string.top_uid) + "</b> " + item.uid)); //$NON-NLS-1$ //$NON-NLS-2$
                pid.setText(StringUtil.fromHtml("<b>" + getText(R.string.label_pid) + "</b> " + item.pid)); //$NON-NLS-1$ //$NON-NLS-2$
                lastRow.setVisibility(View.VISIBLE);
            }
            else {
                vss.setText(StringUtil.fromHtml("<b>" + getText(R.string.label_pid) + "</b> " + item.pid));
                rss.setText(item.rssUsage == -1 ? "" : StringUtil.getShortSpaceString(Long.valueOf(item.rssUsage), 1));
                lastRow.setVisibility(View.GONE);
            }
            // A new listener is set on every fill, capturing the current item, so a recycled row
            // always acts on the process it now shows.
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    final Context context = v.getContext();

                    Intent viewLogsIntent = IntentUtils.generateIntent(context, LogLogcatActivity.class, 0);
                    viewLogsIntent.putExtra(LogLogcatActivity.EXTRA_PID, Integer.toString(item.pid));

                    // Decides both which menu entries appear and whether killing goes by package
                    // name or by pid.
                    final boolean isPackage = PackageUtil.isPackageExists(context, item.name);

                    final OnClickListener killRunnable = new OnClickListener() {

                        public void onClick(View v) {
                            final ActivityApi api = ApiHandler.getActivity(context);
                            // Packages are stopped by name; when that returns false, a toast is
                            // shown and the app details screen opens. Other processes are stopped
                            // by pid, and the result is ignored.
                            if (isPackage) {
                                if (!api.stopProcess(item.name)) {
                                    UIUtils.notifyToast(context, R.string.running_data_cant_kill, false);
                                    Intent appDetailsIntent = ApiHandler.getProvider(context).getApplicationDetailsIntent(item.name);
                                    context.startActivity(appDetailsIntent);
                                }
                            }
                            else
                                api.stopProcess(item.pid);
                        }
                    };

                    QuickAction qa = new QuickAction(TopActivity.this);

                    if (isPackage) {
                        qa.addItem(UIUtil.toItem(getString(R.string.do_launch), context.getPackageManager().getLaunchIntentForPackage(
                                item.name)));
                        qa.addItem(UIUtil.toItem(getString(R.string.go_application_details), ApiHandler.getProvider(context)
                                .getApplicationDetailsIntent(item.name)));
                        qa.addItem(UIUtil.toItem(getString(R.string.go_market), IntentUtils.generateMarketIntent(item.name)));
                    }
                    qa.addItem(UIUtil.toItem(getString(R.string.running_data_view_logs), viewLogsIntent));
                    qa.addItem(new TextItem(getString(R.string.running_data_kill_process), killRunnable));
                    if (isPackage) {
                        // Runs "pm disable" for the package through su; an IOException is reported
                        // by its message in a toast, and any other failure goes to handleError.
                        qa.addItem(new TextItem(getString(R.string.applications_do_disable), new OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    IOUtils.su(v.getContext(), "pm disable " + item.name); //$NON-NLS-1$
                                }
                                catch (IOException e) {
                                    UIUtils.notifyToast(v.getContext(), e.getMessage(), false);
                                }
                                catch (Throwable t) {
                                    Utils.handleError(v.getContext(), t, true, true);
                                }
                            }
                        }));

                        qa.addItem(UIUtil.toItem(getString(R.string.do_uninstall), IntentUtils.generateUninstallIntent(item.name)));
                    }
                    qa.show(v, true);
                }
            });

            // Rows alternate between two dark backgrounds by position parity.
            view.setBackgroundColor(position % 2 == 0 ? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);

            // Only names with a dot and no slash are treated as packages and handed to the loader.
            // Names such as "/system/bin/foo" or "kswapd0" show the raw name and the default icon
            // at once.
            if (loader != null && item.name.contains(".") && !item.name.contains("/"))
                loader.displayItem(position, item, this);
            else {
                name.setText(item.name);
                image.setImageResource(android.R.drawable.sym_def_app_icon);
            }
        }

        /**
         * Null values and the initial call are ignored, so a row sent to the loader keeps the
         * blank name from fill until the resolved data arrives.
         */
        public void displayItem(int position, final TopProcessData key, ViewHolderData value, boolean isInit) {
            if (value != null && !isInit) {
                name.setText(value.name);
                value.image.fillImageView(image);
            }
        }
    }

    /**
     * Stores the chosen view mode and re-runs topFinished with the current sample, which redraws
     * on the UI thread and dismisses any pending wait dialog.
     */
    public class SetMode implements OnClickListener {

        protected int mode;

        public SetMode(int mode) {
            this.mode = mode;
        }

        public void onClick(View v) {
            state.mode = mode;
            topFinished(state.topData);
        }
    }

}
