/*
 * Caches widget lookups at three levels in static maps: widget ids per widget type, WidgetData per
 * widget id, and slot values per slot type and key. Widgets whose data is not valid are recorded
 * as phantom, and lookups drop them unless the caller asks for phantoms. getSlotValue reuses a
 * cached raw value until the slot type's refresh rate has passed, then fetches a new one, and can
 * report timings to Benchmark. The clear methods drop entries so that the next lookup reloads
 * them.
 */
package com.norbetra.android.elixir.widgets.util;

import android.content.Context;

import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.data.WidgetUpdater;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WidgetCache {

	/**
	 * A synchronized set; compound steps still lock it explicitly so that a check and its update
	 * happen together.
	 */
	protected static Set<WidgetId> phantomWidgets = Collections.synchronizedSet(new HashSet<WidgetId>());

	/**
	 * Filled lazily from WidgetType.getWidgetIds and kept until clearWidgets.
	 */
	protected static Map<WidgetType, Set<Integer>> widgetsForTypes = new HashMap<WidgetType, Set<Integer>>();

	protected static Map<WidgetId, WidgetData> widgetData = new HashMap<WidgetId, WidgetData>();

	/**
	 * Keyed first by slot type, then by the string key from SlotType.getKey.
	 */
	protected static Map<SlotType<?>, Map<String, SlotCachedValue>> slotValues = new HashMap<SlotType<?>, Map<String, SlotCachedValue>>();

	/**
	 * Returns the same set object that is stored in the map.
	 */
	protected static Set<Integer> getWidgetIds(final Context context, final WidgetType type) {
		Set<Integer> widgets = widgetsForTypes.get(type);
		if (widgets == null) {
			widgets = type.getWidgetIds(context);
			widgetsForTypes.put(type, widgets);
		}
		return widgets;
	}

	// gets widget ids for given types
	public static Set<WidgetId> getWidgetIds(final Context context, final boolean needPhantomWidgets, final WidgetType... types) {
		Set<WidgetId> all = new HashSet<WidgetId>();
		for (WidgetType type : types) {
			for (int id : getWidgetIds(context, type))
				all.add(new WidgetId(type, id));
		}
		// Only ids already marked phantom by an earlier getWidgetData call are removed; ids that
		// were never loaded stay in the result.
		if (!needPhantomWidgets)
			synchronized (phantomWidgets) {
				all.removeAll(phantomWidgets);
			}

		return all;
	}

	// checks if there are widgets for given types
	public static boolean hasWidgets(final Context context, final boolean needPhantomWidgets, final WidgetType... types) {
		Set<WidgetId> ids = getWidgetIds(context, needPhantomWidgets, types);
		return !ids.isEmpty();
	}

	// get widget data for given types
	public static ArrayList<WidgetData> getAllWidgetData(final Context context, final boolean needPhantomWidgets,
			final WidgetType... types) {
		Set<WidgetId> ids = getWidgetIds(context, needPhantomWidgets, types);
		return getAllWidgetData(context, needPhantomWidgets, ids);
	}

	public static ArrayList<WidgetData> getAllWidgetData(final Context context, final boolean needPhantomWidgets,
			final Collection<WidgetId> ids) {
		ArrayList<WidgetData> result = new ArrayList<WidgetData>();
		for (WidgetId id : ids) {
			WidgetData data = getWidgetData(context, id, needPhantomWidgets);
			if (data != null)
				result.add(data);
		}
		return result;
	}

	// get widget data for given id
	public static WidgetData getWidgetData(final Context context, final WidgetId id, final boolean needPhantomWidget) {
		if (!needPhantomWidget && phantomWidgets.contains(id))
			return null;
		WidgetData data = widgetData.get(id);
		// Invalid data is cached as well, so the id keeps being reported as phantom until
		// clearData removes both entries.
		if (data == null) {
			data = new WidgetData(context, id);
			widgetData.put(id, data);
		}
		// Marks the id phantom and logs it only the first time; the invalid data is still returned
		// when the caller accepts phantoms.
		if (data == null || !data.isValid()) {
			synchronized (phantomWidgets) {
				if (!phantomWidgets.contains(id)) {
					Utils.logD("Phantom widget: " + id);
					phantomWidgets.add(id);
				}
				if (!needPhantomWidget)
					return null;
			}
		}
		return data;
	}

	// get widget ids which has given slot type
	public static Set<WidgetId> getWidgetIdsForSlotType(final Context context, final SlotType<?> slotType,
			final WidgetType... types) {
		// Passing false excludes phantom widgets from the search.
		List<WidgetData> all = getAllWidgetData(context, false, types);
		Set<WidgetId> result = new HashSet<WidgetId>();
		for (WidgetData widgetData : all)
			if (widgetData.settings.contains(slotType))
				result.add(widgetData.id);
		return result;
	}

	// get all slot types for given widgets
	public static Set<SlotType<?>> getSlotTypes(final Context context, final WidgetType... types) {
		List<WidgetData> all = getAllWidgetData(context, false, types);
		return getSlotTypesForWidgets(context, all);
	}

	// get all slot types for given widgets
	public static Set<SlotType<?>> getSlotTypesForIds(final Context context, final Collection<WidgetId> ids) {
		List<WidgetData> all = getAllWidgetData(context, false, ids);
		return getSlotTypesForWidgets(context, all);
	}

	public static Set<SlotType<?>> getSlotTypesForWidgets(final Context context, final List<WidgetData> list) {
		Set<SlotType<?>> result = new HashSet<SlotType<?>>();
		// Null slots are skipped, and the set holds each slot type once.
		for (WidgetData widgetData : list)
			for (SlotData slot : widgetData.settings.slots)
				if (slot != null) {
					SlotType<?> type = slot.getType();
					result.add(type);
				}
		return result;
	}

	public static SlotValue getSlotValue(final Context context, final WidgetUpdater updater, final WidgetSettings settings, final SlotData slot,
			final WidgetId widgetId, int slotIndex, boolean useBenchmark) {
		try {
			long valueStartMs = System.currentTimeMillis();
			SlotValue value;
			SlotType<?> type = slot.getType();
			if (type == null)
				value = null;
			else {
				// Slots that produce the same key share one cached raw value.
				String key = type.getKey(context, slot, widgetId, slotIndex);

				Map<String, SlotCachedValue> values = slotValues.get(type);
				if (values == null) {
					values = new HashMap<String, SlotCachedValue>();
					slotValues.put(type, values);
				}
				SlotCachedValue cachedValue = values.get(key);

				RefreshData slotRefreshRate = type.getRefreshRate(context, slot);

				boolean fromCache = true;
				// The refresh rate is in seconds and is scaled by 1000 to compare with the
				// millisecond time. Example: a rate of 60 with a value cached 61000 ms ago
				// refetches. Without a refresh rate, a cached value is reused until it is removed.
				if (cachedValue == null
						|| (slotRefreshRate.hasRefreshRate() && cachedValue.getTime() < System.currentTimeMillis() - slotRefreshRate.refreshRate * 1000)) {
					// With no updater, no listener is passed to the fetch.
					Object rawValue = type.getValue(context, widgetId, slot, updater == null ? null : updater
							.getListener(type));
					cachedValue = new SlotCachedValue(rawValue);
					values.put(key, cachedValue);
					fromCache = false;
				}
				// Converts the raw value into this slot's SlotValue; this runs on cache hits as
				// well.
				value = type.getValue(context, settings, slot, cachedValue.getValue(), widgetId, slotIndex);
				// Dropping the entry makes the next call fetch a new raw value.
				if (value.refreshNeeded)
					values.remove(key);

				// The timing covers key building, fetching and conversion.
				if (useBenchmark)
					Benchmark.newTypeRefresh(widgetId, slot.getType(), fromCache, System.currentTimeMillis() - valueStartMs);
			}
			return value;
		} catch (Throwable t) {
			Utils.handleError(context, t, true, false);
			return null;
		}
	}

	/**
	 * Drops only the id sets; widget data and slot values remain.
	 */
	public static void clearWidgets() {
		widgetsForTypes.clear();
	}

	public static void clearWidgets(final WidgetType type) {
		widgetsForTypes.remove(type);
	}

	public static void clearData(final WidgetId[] widgetIds) {
		for (WidgetId widgetId : widgetIds)
			clearData(widgetId);
	}

	/**
	 * Also removes the phantom mark, so the next getWidgetData builds and checks the data again.
	 */
	public static void clearData(final WidgetId widgetId) {
		widgetData.remove(widgetId);
		synchronized (phantomWidgets) {
			phantomWidgets.remove(widgetId);
		}
	}

	public static void clearValues(final SlotType<?> slotType) {
		slotValues.remove(slotType);
	}

	public static void clearValues() {
		Utils.logI("Clear value cache");
		slotValues.clear();
	}

	/**
	 * Resets all four caches.
	 */
	public static void clearAll() {
		clearWidgets();
		widgetData.clear();
		synchronized (phantomWidgets) {
			phantomWidgets.clear();
		}
		slotValues.clear();
	}

}
