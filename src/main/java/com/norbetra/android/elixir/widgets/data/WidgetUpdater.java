package com.norbetra.android.elixir.widgets.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateUtils;

import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The WidgetUpdater calculates the next update time of a set of widgets and manages
 * the listeners and observers needed to refresh them.
 */
public class WidgetUpdater {

  /** Minimal update time */
  protected static long MIN_MS = 5000;

  /** Registered listeners from providers for each slot type */
  protected static Map<SlotType<?>, Object> listeners = new HashMap<SlotType<?>, Object>();

  /** Registered content observers */
  protected static List<WidgetObserver> observers = new LinkedList<WidgetObserver>();

  /** The widget context */
  protected Context context;

  /** The widget ids */
  protected Set<WidgetId> widgetIds;

  /** Indicates if the refresh is needed or not */
  protected boolean refreshNeeded;

  public WidgetUpdater(Context context, Set<WidgetId> widgetIds, boolean refreshNeeded) {
    super();
    this.context = context;
    this.widgetIds = widgetIds;
    this.refreshNeeded = refreshNeeded;
  }

  public Set<WidgetId> getWidgetIds() {
    return widgetIds;
  }

  /**
   * Calculate the next update time of the widgets.
   *
   * @return the time of the next update, or null if no update is needed
   */
  public Long getNextUpdateTime() {
    long now = System.currentTimeMillis();

    // Long.MAX_VALUE means no widget has asked for a time yet; the check below relies on this
    // value to decide whether any update is needed at all.
    long refreshAtTime = Long.MAX_VALUE;
    for (WidgetId widgetId : widgetIds) {
      WidgetData widgetData = WidgetCache.getWidgetData(context, widgetId, false);
      if (widgetData != null) {
        long refreshed = widgetData.getRefreshed(context);
        RefreshData refreshRate = widgetData.settings.calculateRefreshRate(context);
        if (refreshRate.hasRefreshRate()) {
          // The refresh rate is in seconds. A widget refreshed at T with a rate of 300 is due at T
          // + 300000 ms.
          long refresh = refreshed + refreshRate.refreshRate * 1000;
          // An overdue widget is scheduled MIN_MS from now, not immediately, so a stale timestamp
          // cannot cause back-to-back updates.
          if (refresh < now)
            refresh = now + MIN_MS;
          refreshAtTime = Math.min(refreshAtTime, refresh);
        }
        // The forced alarm is an offset from now, not an absolute time, and applies even when the
        // settings have no refresh rate.
        Long forceAlarm = widgetId.getType().getForceAlarm();
        if (forceAlarm != null)
          refreshAtTime = Math.min(refreshAtTime, forceAlarm + now);
      }
    }

    // Null is returned only when nothing is due and no refresh was requested. With refreshNeeded
    // and nothing due, the MAX_VALUE sentinel is capped below to now + MINUTE_IN_MILLIS, so
    // updates happen at most a minute apart.
    if (!refreshNeeded && refreshAtTime == Long.MAX_VALUE) {
      Utils.logD("No widget update needed");
      return null;
    } else {
      // Handle minimum
      if (refreshAtTime - now < MIN_MS)
        refreshAtTime = now + MIN_MS;

      // Handle max refresh needed
      if (refreshNeeded && refreshAtTime > now + DateUtils.MINUTE_IN_MILLIS)
        refreshAtTime = now + DateUtils.MINUTE_IN_MILLIS;

      Utils.logD("Refresh " + (refreshAtTime - now) + " ms later, refreshNeeded: " + refreshNeeded);

      return refreshAtTime;
    }
  }

  public Object getListener(SlotType<?> slotType) {
    return listeners.get(slotType);
  }

  /**
   * Undoes registerListeners. unregisterListener is called for every known slot type, with null
   * for types that stored no listener.
   */
  public void unregisterListeners(BroadcastReceiver receiver) {
    Utils.logI("Unregister listeners");

    try {
      // Unregistering a receiver that is not registered throws IllegalArgumentException. It is
      // ignored so this call is harmless after registerListeners returned early.
      context.unregisterReceiver(receiver);
    } catch (IllegalArgumentException e) {
    }

    // Unregister observers
    for (WidgetObserver observer : observers)
      context.getContentResolver().unregisterContentObserver(observer);
    // The observer list is static and shared by all instances, so every observer registered so far
    // is removed.
    observers.clear();

    // Unregister providers
    for (SlotType<?> slotType : SlotTypes.getTypes())
      slotType.unregisterListener(context, listeners.remove(slotType));
  }

  /**
   * Screen on/off is registered whenever at least one widget exists. The slot-based receivers,
   * observers and listeners are registered only when onlyScreenListeners is false.
   */
  public void registerListeners(BroadcastReceiver receiver, boolean onlyScreenListeners) {
    // No need to register anything if there are no widgets
    if (widgetIds.isEmpty())
      return;

    // We need to register screen on/off anyway
    Utils.logI("Register screen listeners");
    context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

    // Register the rest of receiver/observers
    if (!onlyScreenListeners) {
      // Slots are grouped by type so each type registers once, receiving all of its slots; null
      // slots are skipped.
      Map<SlotType<?>, List<SlotData>> type2slots = new HashMap<SlotType<?>, List<SlotData>>();
      for (WidgetData widgetData : WidgetCache.getAllWidgetData(context, false, widgetIds))
        for (SlotData slot : widgetData.settings.slots)
          if (slot != null) {
            List<SlotData> slots = type2slots.get(slot.getType());
            if (slots == null) {
              slots = new LinkedList<SlotData>();
              type2slots.put(slot.getType(), slots);
            }
            slots.add(slot);
          }

      for (Map.Entry<SlotType<?>, List<SlotData>> entries : type2slots.entrySet()) {
        SlotType<?> slotType = entries.getKey();
        IntentFilter intentFilter = slotType.getEventIntentFilter();
        if (intentFilter != null) {
          Utils.logI("Register listener for: " + slotType);
          context.registerReceiver(receiver, intentFilter);
        }

        Uri[] uris = slotType.getEventUris();
        if (Utils.notEmpty(uris)) {
          Utils.logI("Register listener for: " + slotType);
          for (Uri uri : uris)
            registerWidgetObserver(context, slotType, uri);
        }

        // Only non-null listeners are stored. A later registration for the same type replaces the
        // stored one.
        Object listener = slotType.registerListener(context, entries.getValue());
        if (listener != null)
          listeners.put(slotType, listener);
      }
    }
  }

  /**
   * Errors are reported and not rethrown, so one failing URI does not stop the rest. The observer
   * is listed only after registration succeeded.
   */
  protected static void registerWidgetObserver(Context context, SlotType<?> slotType, Uri uri) {
    try {
      WidgetObserver observer = new WidgetObserver(slotType, uri);
      // true also reports changes to URIs below this one.
      context.getContentResolver().registerContentObserver(uri, true, observer);
      observers.add(observer);
    } catch (Throwable e) {
      Utils.handleError(context, e, true, false);
    }
  }

  protected static class WidgetObserver extends ContentObserver {

    protected SlotType<?> typeToRefresh;

    protected Uri settings;

    public WidgetObserver(SlotType<?> typeToRefresh, Uri settings) {
      // With a null Handler, onChange is not posted to any looper.
      super((Handler)null);
      this.typeToRefresh = typeToRefresh;
      this.settings = settings;
    }

    @Override
    public void onChange(boolean selfChange) {
      Utils.logI("Settings changed: " + settings + ", refresh: " + typeToRefresh);

      WidgetBroadcastReceiver.refreshWidgetsForTypes(typeToRefresh);
    }
  }

  /**
   * The set merges the ids of all requested types, so an id is counted only once.
   */
  public static WidgetUpdater createWidgetUpdaterForTypes(Context context, Set<WidgetType> widgetTypes, boolean refreshNeeded) {
    // Get ids of requested widgets
    Set<WidgetId> widgetIds = new HashSet<WidgetId>();
    for (WidgetType widgetType : widgetTypes)
      widgetIds.addAll(WidgetCache.getWidgetIds(context, false, widgetType));

    return new WidgetUpdater(context, widgetIds, refreshNeeded);
  }

}
