/*
 * Refreshes service-run widgets on the IntentService worker thread, one intent at a time.
 * handleCommand reads target IDs and an update level, clears cached slot values for forced levels,
 * runs updateWidget for each ID, then resets the refresh alarm from WidgetUpdater's next update
 * time. updateWidget decides whether each widget is redrawn: invalid widgets get a placeholder,
 * normal-level requests skip widgets that are not yet due, and low levels skip rendering when slot
 * content is unchanged. With the screen off, no widget is touched.
 */
package com.norbetra.android.elixir.widgets;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.format.DateUtils;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotTypes;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetContext;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetRenderer;
import com.norbetra.android.elixir.widgets.data.WidgetRunningType;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.data.WidgetUpdater;
import com.norbetra.android.elixir.widgets.util.Benchmark;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WidgetUpdateService extends IntentService {

	public static String EXTRA_WIDGET_IDS = "com.norbetra.android.elixir.widgets.WIDGET_IDS";

	public static String EXTRA_UPDATE_LEVEL = "com.norbetra.android.elixir.widgets.UPDATE_LEVEL";

	/**
	 * Levels are compared numerically with <=, so their order matters. FORCE clears event-driven
	 * slot values, and FORCE_TOTAL clears every cached value.
	 */
	public static int UPDATE_LEVEL_NORMAL = 10;
	public static int UPDATE_LEVEL_HIGHER = 20;
	public static int UPDATE_LEVEL_HIGH = 30;
	public static int UPDATE_LEVEL_FORCE = 40;
	public static int UPDATE_LEVEL_FORCE_TOTAL = 50;

	public WidgetUpdateService() {
		super("WidgetUpdateService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Any Throwable is caught here so that one failing intent does not end the service's
		// processing.
		try {
			handleCommand(intent);
		} catch (Throwable t) {
			Utils.errorHandler(this).handle(t, true, false);
		}
	}

	protected void handleCommand(Intent intent) {
		// A null intent does nothing, not even alarm rescheduling.
		if (intent == null)
			return;

		int updateLevel = intent.getIntExtra(EXTRA_UPDATE_LEVEL,
				UPDATE_LEVEL_NORMAL);

		boolean isScreenOn = WidgetBroadcastReceiver.isScreenOn(this);
		if (!isScreenOn) {
			Utils.logI("Screen is off -> no widget update needed");
			WidgetUtil.setRefreshAlarm(this, 0L, null);
		} else {

			long now = System.currentTimeMillis();

			Set<WidgetType> widgetTypes = WidgetType
					.getTypes(WidgetRunningType.RUNNING_IN_SERVICE);

			boolean anySlotNeedsRefresh = false;
			try {
				boolean all = false;
				List<WidgetId> widgetIds;
				@SuppressWarnings("unchecked")
				List<WidgetId> extra = intent
						.getParcelableArrayListExtra(EXTRA_WIDGET_IDS);
				// An explicit ID list updates only those widgets. Without one, every cached widget
				// ID of the service-run types is updated.
				if (extra != null) {
					widgetIds = extra;
				} else {
					all = true;
					widgetIds = new ArrayList<WidgetId>(WidgetCache.getWidgetIds(this, true, WidgetUtil.convertTypes(widgetTypes)));
				}

				Utils.logI("Updating widgets: " + widgetIds + ", all: " + all
						+ ", updateLevel: " + updateLevel);

				if (updateLevel == UPDATE_LEVEL_FORCE_TOTAL) {
					WidgetCache.clearValues();
				} else if (updateLevel == UPDATE_LEVEL_FORCE) {
					// Only slot types refreshed by event that have no timed refresh rate are
					// cleared, so timed values stay cached.
					for (SlotType<?> type : SlotTypes.getTypes()) {
						RefreshData refreshData = type.getRefreshRate(this,
								null);
						if (refreshData.byEvent && !refreshData.hasRefreshRate())
							WidgetCache.clearValues(type);
					}
				}

				for (WidgetId widgetId : widgetIds) {
					boolean slotNeedsRefresh = updateWidget(updateLevel, now,
							widgetId);
					if (slotNeedsRefresh)
						anySlotNeedsRefresh = true;
				}
			} catch (Throwable t) {
				// This inner catch lets the alarm below be rescheduled even when an update fails.
				Utils.errorHandler(this).handle(t, true, false);
			}

			WidgetUpdater widgetUpdater = WidgetUpdater
					.createWidgetUpdaterForTypes(this, widgetTypes,
							anySlotNeedsRefresh);
			Long nextUpdate = widgetUpdater.getNextUpdateTime();
			if (nextUpdate == null) {
				WidgetUtil.setRefreshAlarm(this, 0L, null);
			} else {
				WidgetUtil.setRefreshAlarm(this, nextUpdate, DateUtils.HOUR_IN_MILLIS);
			}
		}
	}

	/**
	 * Returns whether any slot reported refreshNeeded. It returns false when the widget data or
	 * its auto-update context is missing, when the widget is invalid, or when it is not yet due.
	 */
	protected boolean updateWidget(int updateLevel, long now, WidgetId widgetId) {
		long start = System.currentTimeMillis();
		boolean slotNeedsRefresh = false;

		WidgetData widgetData = WidgetCache.getWidgetData(this, widgetId, true);
		if (widgetData == null)
			return false;

		WidgetContext context = widgetId.getType().getAutoUpdateContext(this,
				widgetData);
		if (context == null) {
			return false;
		} else if (!widgetData.isValid()) {
			// An invalid widget gets the placeholder layout, and clicking it opens that widget's
			// configuration.
			context.setLayout(R.layout.appwidget_layout_phantom);
			context.setOnClickPendingIntent(R.id.widget, WidgetUtil
					.generateWidgetConfigurePendingIntent(this, widgetData.id));
			context.commit();
			return false;
		} else {
			RefreshData refreshData = widgetData.settings
					.calculateRefreshRate(this);

			// Only NORMAL or lower checks timing. With a 300 s rate and a last refresh at T, the
			// widget is skipped while T + 300000 > now + 1000, so it refreshes from T + 299000, up
			// to one second early.
			if (updateLevel <= UPDATE_LEVEL_NORMAL) {
				if (!widgetData.getRefreshNeeded(this)) {
					boolean hasStandardRefreshRate = refreshData
							.hasRefreshRate();

					long lastRefreshed = widgetData.getRefreshed(this);
					if (!hasStandardRefreshRate
							|| lastRefreshed + refreshData.refreshRate * 1000 > System
									.currentTimeMillis() + 1000) {
						widgetData.log("no refresh needed");
						return false;
					}

				} else {
					// A widget flagged as needing refresh is promoted to HIGH, which also skips
					// the content comparison, since HIGH is above HIGHER.
					updateLevel = UPDATE_LEVEL_HIGH;
					widgetData.log("refresh needed");
				}
			}

			// Timing is recorded in the finally block, so Benchmark also counts refreshes that
			// return early or throw.
			long widgetStartMs = System.currentTimeMillis();
			try {
				SlotValue[] values = WidgetUtil.getSlotValues(this,
						WidgetUtil.autoUpdater, widgetData.settings, widgetId,
						true);

				for (SlotValue value : values) {
					if (value != null && value.refreshNeeded)
						slotNeedsRefresh = true;
				}

				// Compare to cached values to check if we must update the
				// widget
				if (updateLevel <= UPDATE_LEVEL_HIGHER
						&& widgetData.slotContents != null) {
					boolean theSame = true;
					// Compares slot contents by position, with a null slot counted as null
					// content, and stops at the first difference.
					for (int i = 0; i < values.length; i++) {
						SlotValue value = values[i];
						String content = null;
						if (value != null)
							content = value.content;

						String cachedContent = widgetData.slotContents[i];
						if (!Utils.equals(content, cachedContent)) {
							theSame = false;
							break;
						}
					}

					// When nothing changed, only the refresh time and flag are recorded and
					// rendering is skipped.
					if (theSame) {
						widgetData.log("not changed");
						widgetData.setRefreshed(this, now, slotNeedsRefresh);
						return slotNeedsRefresh;
					}
				}

				// The rendered widget carries an intent that requests a FORCE_TOTAL update of this
				// widget.
				PendingIntent updateIntent = WidgetUtil
						.generateWidgetUpdatePendingIntent(this, widgetId,
								UPDATE_LEVEL_FORCE_TOTAL);
				WidgetRenderer renderer = new WidgetRenderer(context, widgetId, widgetData.settings, values, null);
				renderer.render(updateIntent, false);
				widgetData.log("updated in "
						+ (System.currentTimeMillis() - start) + " ms");
				// The new values are stored so the next comparison runs against what is now
				// displayed.
				widgetData.setRefreshed(this, values, now, slotNeedsRefresh);
				return slotNeedsRefresh;
			} finally {
				Benchmark.newWidgetRefresh(widgetId, System.currentTimeMillis() - widgetStartMs);
			}
		}
	}
}
