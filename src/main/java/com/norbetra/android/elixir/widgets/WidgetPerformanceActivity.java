/*
 * Shows refresh-time statistics for every widget of one widget type, with the type taken from the
 * launching intent. onCreate either reattaches a State kept across a configuration change or
 * creates a new one whose WidgetsTask loads and sorts the widget list off the UI thread.
 * onTaskPostExecute stores that list in State and selects the first widget. selectWidget is the
 * one drawing path: it rebinds the selector, fills the header from Benchmark, and lists slot types
 * in descending share of refresh time through SlotTypeAdapter and ViewHolder. Reload, clear and
 * gesture selection all redraw through it from the State fields.
 */
package com.norbetra.android.elixir.widgets;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.Benchmark;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class WidgetPerformanceActivity extends ActivityExt implements
		AsyncTaskExt.AsyncTaskExtListener<Void, List<WidgetData>>,
		SelectorView.SelectorViewListener<WidgetData> {

	/**
	 * Holds a WidgetType constant name. onCreate falls back to SHORTCUT when the extra is absent
	 * or empty, and WidgetType.valueOf throws on a name that matches no constant.
	 */
	public static String EXTRA_WIDGET_TYPE = "com.norbetra.android.elixir.widgets.WIDGET_TYPE";

	protected WidgetType widgetType;
	protected State state;

	/**
	 * Background load of the widget list for one type; the listener receives the list, or the
	 * exception, in onTaskPostExecute.
	 */
	public static class WidgetsTask extends
			AsyncTaskExt<Void, List<WidgetData>> {

		protected WidgetType widgetType;

		public WidgetsTask(Context context,
				AsyncTaskExt.AsyncTaskExtListener<Void, List<WidgetData>> listener,
				WidgetType widgetType) {
			super(context, "", listener, true);
			this.widgetType = widgetType;
		}

		@Override
		protected List<WidgetData> executeInBackground() throws Exception {
			List<WidgetData> result = WidgetCache.getAllWidgetData(context, false, widgetType);
			// Sorting by WidgetData's natural order keeps the selector order the same on every
			// load.
			Collections.sort(result);
			return result;
		}

	}

	/**
	 * Survives configuration changes through onRetainCustomNonConfigurationInstance. It keeps a
	 * running task alive, so its result reaches the new activity. widgets stays null until the
	 * first successful load, and widgetData is the current selection.
	 */
	public static class State {
		protected WidgetsTask task;
		protected List<WidgetData> widgets;
		protected WidgetData widgetData;

		public State(WidgetPerformanceActivity activity) {
			super();
			// The activity serves both as the task's context and as its listener.
			task = new WidgetsTask(activity, activity, activity.widgetType);
		}

		/**
		 * Points the retained task's callbacks at the new activity instance.
		 */
		public void attach(WidgetPerformanceActivity activity) {
			task.setListener(activity);
		}

		/**
		 * Cleared before retention so a finishing task does not call back into the activity being
		 * destroyed.
		 */
		public void detach() {
			task.setListener(null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// For example, with no extra this resolves "SHORTCUT" to WidgetType.SHORTCUT.
		widgetType = WidgetType.valueOf(Utils.coalesceNotEmpty(getIntent().getStringExtra(EXTRA_WIDGET_TYPE), WidgetType.SHORTCUT.name()));

		setContentView(R.layout.activity_widget_performance);
		setMainIconActions();

		View helpV = findViewById(R.id.icon_help);
		helpV.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UIUtil.showMessage(WidgetPerformanceActivity.this, R.string.help, R.string.widget_performance_help);
			}

		});

		View reloadV = findViewById(R.id.icon_reload);
		UIUtil.startOnClick(reloadV, new Runnable(){

			@Override
			public void run() {
				// selectWidget needs the loaded list because it calls state.widgets.indexOf, so
				// reload does nothing until loading has finished.
				if (state.widgets != null)
					selectWidget(state.widgetData);
			}

		});

		Object retained = getLastCustomNonConfigurationInstance();
		// Only a newly created State runs its task, so rotating the screen does not start a second
		// load.
		if (retained != null && retained instanceof State) {
			state = (State) retained;
			state.attach(this);
		} else {
			state = new State(this);
			state.task.execute();
		}
	}

	@Override
	public void onTaskPreExecute(AsyncTaskExt<Void, List<WidgetData>> task) {
	}

	@Override
	public void onTaskPostExecute(AsyncTaskExt<Void, List<WidgetData>> task,
			List<WidgetData> widgets, Throwable exception) {
		// If a list is already held, the current selection is redrawn and the new result is
		// ignored. Otherwise an error is reported, an empty list closes the screen with a toast,
		// and a non-empty list is stored and its first widget selected.
		if (state.widgets != null) {
			selectWidget(state.widgetData);
		} else if (exception != null) {
				Utils.handleError(this, exception, true, true);
		} else if (widgets != null) {
			if (widgets.size() == 0) {
				UIUtils.notifyToast(this, R.string.widget_performance_nowidget, false);
				finish();
			} else {
				state.widgets = widgets;
				selectWidget(state.widgets.get(0));
			}
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		if (state!=null)
			state.detach();
		return state;
	}

	@Override
	public void selectorItemSelected(int which, WidgetData item, String reason) {
		startViewAnim(findViewById(R.id.gestures), reason);
		selectWidget(item);
	}

	/**
	 * Records the selection and redraws the whole screen from Benchmark. It requires state.widgets
	 * to be non-null.
	 */
	protected void selectWidget(WidgetData widget) {
		state.widgetData = widget;

		@SuppressWarnings("unchecked")
		SelectorView<WidgetData> selectorV = (SelectorView<WidgetData>) findViewById(R.id.selector);
		// indexOf yields the selected position for the selector, or -1 if the widget is not in the
		// list.
		selectorV.setItems(this, this, state.widgets, state.widgets.indexOf(widget));
		selectorV.setGestureOverlayView((GestureOverlayView) findViewById(R.id.gestures));

		TextView start = (TextView) findViewById(R.id.start);
		String startInfo = "<b>" + getString(R.string.widget_performance_start) + "</b> ";
		Calendar now = StringUtil.getNow();
		// The start field shows the current time from StringUtil.getNow, formatted as month.day
		// hour:minute.
		startInfo += new SimpleDateFormat("MM.dd HH:mm").format(now.getTime());
		start.setText(StringUtil.fromHtml(startInfo));

		TextView duration = (TextView) findViewById(R.id.duration);
		String durationInfo = "<b>" + getString(R.string.widget_performance_duration) + "</b> ";
		durationInfo += StringUtil.getTimeString(this, Benchmark.getDuration(), true, false, false, Integer.MAX_VALUE);
		duration.setText(StringUtil.fromHtml(durationInfo));

		Benchmark.WidgetBenchmark widgetBenchmark = Benchmark.getWidgetBenchmark(widget.id);
		// If the widget has no benchmark entry, for example after clear, the per-widget fields and
		// the slot list keep whatever they showed before.
		if (widgetBenchmark != null) {
			TextView widget_count = (TextView) findViewById(R.id.widget_count);
			String widgetCount = "<b>" + getString(R.string.widget_performance_widget_count) + "</b> ";
			widgetCount += widgetBenchmark.getRefreshCount();
			widget_count.setText(StringUtil.fromHtml(widgetCount));

			TextView widget_percent = (TextView) findViewById(R.id.widget_percent);
			String widgetPercent = "<b>" + getString(R.string.widget_performance_widget_percent) + "</b> ";
			// The fractional percent is rounded to the nearest whole number, so 12.6 is shown as
			// 13%.
			widgetPercent += Math.round(widgetBenchmark.getPercent()) + "%";
			widget_percent.setText(StringUtil.fromHtml(widgetPercent));

			TextView widget_total_refresh = (TextView) findViewById(R.id.widget_total_refresh);
			String widgetTotal = "<b>" + getString(R.string.widget_performance_total_refresh) + "</b> ";
			widgetTotal += StringUtil.getTimeString(this, widgetBenchmark.getRefreshMs(), true, true, false, 3);
			widget_total_refresh.setText(StringUtil.fromHtml(widgetTotal));

			TextView widget_avg_refresh = (TextView) findViewById(R.id.widget_avg_refresh);
			String widgetAvg = "<b>" + getString(R.string.widget_performance_avg_refresh) + "</b> ";
			widgetAvg += StringUtil.getTimeString(this, widgetBenchmark.getAvgRefresh(), true, true, false, 2);
			widget_avg_refresh.setText(StringUtil.fromHtml(widgetAvg));

			// The keys are copied into a separate list so that sorting does not touch the
			// benchmark map.
			List<SlotType<?>> types = new LinkedList<SlotType<?>>();
			types.addAll(widgetBenchmark.typeBenchmark.keySet());
			Collections.sort(types, new Comparator<SlotType<?>>() {

				@Override
				public int compare(SlotType<?> o1, SlotType<?> o2) {
					// Sorts in descending order. For types at 40% and 25%, compare returns 25 - 40
					// = -15, so the 40% type comes first.
					return widgetBenchmark.getTypePercent(o2) - widgetBenchmark.getTypePercent(o1);
				}

			});

			ListView listView = (ListView) findViewById(R.id.content);
			listView.setAdapter(new SlotTypeAdapter(types, widgetBenchmark));
		}
	}

	/**
	 * Takes a View so it can act as a click handler. It wipes all Benchmark data, then redraws the
	 * current widget if the list is loaded.
	 */
	public void clear(View view) {
		Benchmark.clear();
		if (state.widgets != null)
			selectWidget(state.widgetData);
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById. It is an inner class so
	 * that fill can use the activity's widgetType and context.
	 */
	public class ViewHolder {

		View view;
		ImageView image;
		TextView text;
		TextView percent;
		TextView cacheCount;
		TextView cacheAvg;
		TextView cacheTotal;

		TextView nocacheCount;
		TextView nocacheAvg;
		TextView nocacheTotal;

		TextView totalCount;
		TextView totalAvg;
		TextView totalTotal;

		public ViewHolder(View view) {
			this.view = view;
			image = (ImageView) view.findViewById(R.id.image);
			text = (TextView) view.findViewById(R.id.text);
			percent = (TextView) view.findViewById(R.id.percent);

			cacheCount = (TextView) view.findViewById(R.id.cache_count);
			cacheAvg = (TextView) view.findViewById(R.id.cache_avg);
			cacheTotal = (TextView) view.findViewById(R.id.cache_total);

			nocacheCount = (TextView) view.findViewById(R.id.nocache_count);
			nocacheAvg = (TextView) view.findViewById(R.id.nocache_avg);
			nocacheTotal = (TextView) view.findViewById(R.id.nocache_total);

			totalCount = (TextView) view.findViewById(R.id.total_count);
			totalAvg = (TextView) view.findViewById(R.id.total_avg);
			totalTotal = (TextView) view.findViewById(R.id.total_total);
		}

		/**
		 * Sets the icon, name and time share, then three count/average/total groups: cached,
		 * uncached and both combined.
		 */
		public void fill(int position, Benchmark.WidgetBenchmark widgetBenchmark, SlotType<?> type) {
			type.icon.fillImageView(image, widgetType, false);
			text.setText(type.name.getText(WidgetPerformanceActivity.this));
			percent.setText(widgetBenchmark.getTypePercent(type) + "%");

			Benchmark.TypeBenchmark typeBenchmark = widgetBenchmark.getTypeBenchmark(type);
			// A type with no TypeBenchmark leaves the count fields as the recycled row last set
			// them.
			if (typeBenchmark != null) {
				Benchmark.Counter cache = typeBenchmark.cacheCounter;
				cacheCount.setText(Integer.toString(cache.count));
				cacheAvg.setText(StringUtil.getTimeString(WidgetPerformanceActivity.this, cache.getAvgMs(), true, true, false, 2));
				cacheTotal.setText(StringUtil.getTimeString(WidgetPerformanceActivity.this, cache.ms, true, true, false, 2));

				Benchmark.Counter nocache = typeBenchmark.nocacheCounter;
				nocacheCount.setText(Integer.toString(nocache.count));
				nocacheAvg.setText(StringUtil.getTimeString(WidgetPerformanceActivity.this, nocache.getAvgMs(), true, true, false, 2));
				nocacheTotal.setText(StringUtil.getTimeString(WidgetPerformanceActivity.this, nocache.ms, true, true, false, 2));

				Benchmark.Counter total = typeBenchmark.getTotalCount();
				totalCount.setText(Integer.toString(total.count));
				totalAvg.setText(StringUtil.getTimeString(WidgetPerformanceActivity.this, total.getAvgMs(), true, true, false, 2));
				totalTotal.setText(StringUtil.getTimeString(WidgetPerformanceActivity.this, total.ms, true, true, false, 2));
			}

			// Rows alternate colour by position, so position 3 is dark-dark and position 4 is
			// dark-light.
			view.setBackgroundColor(position % 2 == 1? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);
		}

	}

	/**
	 * Adapter over the sorted slot types; every row reads from the same WidgetBenchmark.
	 */
	public class SlotTypeAdapter extends ArrayAdapter<SlotType<?>> {

		protected Benchmark.WidgetBenchmark widgetBenchmark;

		public SlotTypeAdapter(List<SlotType<?>> types, Benchmark.WidgetBenchmark widgetBenchmark) {
			super(WidgetPerformanceActivity.this, R.layout.item_slottype_benchmark, types);
			this.widgetBenchmark = widgetBenchmark;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;

			// A new row view is inflated only when there is none to recycle, and its holder is
			// stored in the tag for later reuse.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_slottype_benchmark, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			SlotType<?> item = getItem(position);
			holder.fill(position, widgetBenchmark, item);
			return view;
		}
	}

}
