/*
 * Collects refresh timing statistics in static maps. The outer map is keyed by widget id, and each
 * widget's entry holds a map by slot type whose times are split into cached and uncached slot
 * reads. Callers report each refresh through newWidgetRefresh and newTypeRefresh, and entries are
 * created on the first report for an id or type. dumpData logs counts, averages and each widget's
 * share of elapsed time. clear restarts the window and drops every entry.
 */
package com.norbetra.android.elixir.widgets.util;

import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.util.StringUtils;
import com.norbetra.android.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Benchmark {

	/**
	 * Start of the measuring window in epoch milliseconds, set at class load and reset by clear.
	 */
	protected static long start = System.currentTimeMillis();
	protected static Map<WidgetId, WidgetBenchmark> widgetBenchmark = new HashMap<WidgetId, WidgetBenchmark>();

	public static void clear() {
		start = System.currentTimeMillis();
		widgetBenchmark.clear();
	}

	/**
	 * Returns the stored entry or creates and stores an empty one, so callers never receive null.
	 */
	public static WidgetBenchmark getWidgetBenchmark(final WidgetId widgetId) {
		WidgetBenchmark widget = widgetBenchmark.get(widgetId);
		if (widget == null) {
			widget = new WidgetBenchmark();
			widgetBenchmark.put(widgetId, widget);
		}
		return widget;
	}

	/**
	 * Same lazy creation one level down, inside the widget's own type map.
	 */
	protected static TypeBenchmark getTypeBenchmark(final WidgetId widgetId, final SlotType<?> slotType) {
		WidgetBenchmark widget = getWidgetBenchmark(widgetId);
		TypeBenchmark type = widget.typeBenchmark.get(slotType);
		if (type == null) {
			type = new TypeBenchmark();
			widget.typeBenchmark.put(slotType, type);
		}
		return type;
	}

	public static long getStart() {
		return start;
	}

	public static long getDuration() {
		return System.currentTimeMillis() - start;
	}

	public static void newWidgetRefresh(final WidgetId widgetId, final long refreshMs) {
		WidgetBenchmark widget = getWidgetBenchmark(widgetId);
		widget.newRefresh(refreshMs);
	}

	public static void newTypeRefresh(final WidgetId widgetId, final SlotType<?> abstractType, final boolean fromCache, final long refreshMs) {
		TypeBenchmark type = getTypeBenchmark(widgetId, abstractType);
		type.newRefresh(fromCache, refreshMs);
	}
	
	public static void dumpData() {
		// The interval is the time elapsed since start, formatted by StringUtil.
		Utils.logI("START: " + new Date(start).toLocaleString() + " interval: " + StringUtil.getTimeString(null, System.currentTimeMillis() - start, false, false, false));
		for (WidgetId widgetId : widgetBenchmark.keySet()) {
			WidgetBenchmark widget = widgetBenchmark.get(widgetId);
			// The percent comes from WidgetBenchmark.getPercent, which measures against its own
			// startTs rather than start.
			Utils.logI("WIDGET[" + widgetId + "] count: " + widget.refreshCount + ", avgRefresh: "
					+ widget.getAvgRefresh() + ", totalRefresh: " + widget.refreshMs + ", percent: "
					+ StringUtils.formatNumber(widget.getPercent(), 1) + "%");
			for (SlotType<?> slotType : widget.typeBenchmark.keySet()) {
				TypeBenchmark type = widget.typeBenchmark.get(slotType);
				Utils.logI(" TYPE[" + slotType + "] cache: " + type.cacheCounter + ", nocache: " + type.nocacheCounter
						+ ", total: " + type.getTotalCount());
			}
		}
	}

	public static class Counter {

		public int count;
		public long ms;

		/**
		 * Sums the given counters into a new one, and with no arguments gives a zero counter;
		 * getTotalCount uses it to merge.
		 */
		public Counter(final Counter... others) {
			for (Counter other : others) {
				count += other.count;
				ms += other.ms;
			}
		}

		public void newCount(final long refreshMs) {
			ms += refreshMs;
			count++;
		}

		public long getAvgMs() {
			// Integer division truncates, so 7 ms over 2 counts gives 3, and a zero count returns
			// 0 instead of dividing by zero.
			return count == 0 ? 0 : ms / count;
		}

		@Override
		public String toString() {
			return "{count: " + count + ", avgRefresh: " + getAvgMs() + ", totalRefresh: " + ms + "}";
		}

	}

	public static class TypeBenchmark {

		public Counter cacheCounter = new Counter();
		public Counter nocacheCounter = new Counter();

		public void newRefresh(final boolean fromCache, final long refreshMs) {
			Counter counter = fromCache ? cacheCounter : nocacheCounter;
			counter.newCount(refreshMs);
		}

		public Counter getTotalCount() {
			// Builds a fresh Counter on each call, so changing the result does not touch the
			// stored counters.
			return new Counter(cacheCounter, nocacheCounter);
		}

	}

	public static class WidgetBenchmark {

		/**
		 * Shared by every WidgetBenchmark and set once at class load; clear does not reset it.
		 */
		protected static long startTs = System.currentTimeMillis();

		public int refreshCount = 0;
		public long refreshMs = 0;
		public Map<SlotType<?>, TypeBenchmark> typeBenchmark = new HashMap<SlotType<?>, TypeBenchmark>();

		public TypeBenchmark getTypeBenchmark(final SlotType<?> type) {
			return typeBenchmark.get(type);
		}

		public int getTypePercent(final SlotType<?> type) {
			TypeBenchmark tb = getTypeBenchmark(type);
			// Example: a type total of 30 ms within a widget total of 120 ms gives round(25.0) =
			// 25. A missing type or a zero widget total gives 0.
			return (tb == null || refreshMs == 0) ? 0 : Math.round(100.0F * tb.getTotalCount().ms / refreshMs);
		}

		public void newRefresh(final long refreshMs) {
			this.refreshMs += refreshMs;
			refreshCount++;
		}

		public int getRefreshCount() {
			return refreshCount;
		}

		public long getRefreshMs() {
			return refreshMs;
		}
		
		public long getAvgRefresh() {
			return refreshCount == 0 ? 0 : refreshMs / refreshCount;
		}
		
		public double getPercent() {
			// Share of wall time since startTs spent refreshing, e.g. 500 ms over 10000 ms gives
			// 5.0. Being double division, a zero elapsed time yields Infinity or NaN rather than
			// an exception.
			return ((double)100 * refreshMs) / (System.currentTimeMillis() - startTs);
		}

	}

}
