/*
 * Builds intents and pending intents for the widget services, starts those services and schedules
 * the refresh alarm. It also computes slot values in order, checks grid rows and columns for
 * visibility, deletes widget files and wires up automatic updates. Update requests send
 * WidgetUpdateService an update level and a list of WidgetIds, where a missing list means all
 * widgets. refreshAutoListeners keeps static state: a broadcast listener registered only once, and
 * the current WidgetUpdater, which each call unregisters and replaces. deleteWidget clears
 * WidgetCache entries so that later lookups reload.
 */
package com.norbetra.android.elixir.widgets.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.ToggleService;
import com.norbetra.android.elixir.widgets.WidgetBroadcastListener;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.WidgetService;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetRunningType;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.data.WidgetUpdater;
import com.norbetra.android.elixir.widgets.menu.WidgetMenuActivity;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WidgetUtil {

	/**
	 * Receiver that each WidgetUpdater registers and unregisters its listeners with.
	 */
	protected static WidgetBroadcastReceiver autoBroadcastReceiver = new WidgetBroadcastReceiver();
	/**
	 * Created on the first refreshAutoListeners call and kept afterwards.
	 */
	protected static WidgetBroadcastListener autoBroadcastListener;

	/**
	 * The updater built by the latest refreshAutoListeners call.
	 */
	public static WidgetUpdater autoUpdater;

	public static void updateOtherWidgets(final Context context) {
		// update all app widgets
		Intent widgetUpdate = new Intent();
		// Targets an explicit component in the PACKAGE_WIDGET package with a forced total update;
		// a SecurityException from startService is logged, not thrown.
		widgetUpdate.setComponent(new ComponentName(PackageUtil.PACKAGE_WIDGET, WidgetUpdateService.class
				.getName()));
		widgetUpdate.putExtra(WidgetUpdateService.EXTRA_UPDATE_LEVEL, WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL);
		try {
			context.startService(widgetUpdate);
		} catch (SecurityException e) {
			Utils.log(e);
		}
	}

	public static PendingIntent generateWidgetConfigurePendingIntent(final Context context, final WidgetId widgetId) {
		Intent configure = widgetId.getType().getConfigureIntent(context, widgetId.getId());
		// Using the widget id's hash as request code gives each widget its own PendingIntent;
		// FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code.
		PendingIntent widgetConfigure = PendingIntent.getActivity(context, widgetId.hashCode(), configure,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return widgetConfigure;
	}

	public static Intent generateWidgetUpdateIntent(final Context context, final WidgetId widgetId,
			final int updateLevel) {
		ArrayList<WidgetId> ids = new ArrayList<WidgetId>();
		ids.add(widgetId);
		return generateWidgetUpdateIntent(context, ids, updateLevel);
	}

	public static Intent generateWidgetUpdateIntent(final Context context, final ArrayList<WidgetId> widgetIds,
			final int updateLevel) {
		Intent intent = new Intent(context, WidgetUpdateService.class);
		// Omitting the extra when the list is null is how a request for all widgets is sent.
		if (widgetIds != null)
			intent.putExtra(WidgetUpdateService.EXTRA_WIDGET_IDS, widgetIds);
		intent.putExtra(WidgetUpdateService.EXTRA_UPDATE_LEVEL, updateLevel);
		return intent;
	}

	public static PendingIntent generateWidgetUpdatePendingIntent(final Context context,
			final WidgetId widgetId, final int updateLevel) {
		ArrayList<WidgetId> ids = new ArrayList<WidgetId>();
		ids.add(widgetId);
		// Android matches PendingIntents by request code and intent but not by extras, so the hash
		// keeps different widgets from overwriting each other.
		return generateWidgetUpdatePendingIntent(context, widgetId.hashCode(), ids, updateLevel);
	}

	public static PendingIntent generateWidgetUpdatePendingIntent(final Context context, final int uid,
			final ArrayList<WidgetId> widgetIds, final int updateLevel) {
		Intent intent = generateWidgetUpdateIntent(context, widgetIds, updateLevel);
		return PendingIntent.getService(context, uid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static PendingIntent generateTogglePendingIntent(final Context context, final int uid,
			final WidgetId widgetId, final SlotData slotData, boolean vibrate, boolean closeContainer) {
		Intent intent = new Intent(context, ToggleService.class);
		intent.putExtra(ToggleService.EXTRA_WIDGET_ID, widgetId);
		intent.putExtra(ToggleService.EXTRA_SLOT_DATA, slotData);
		intent.putExtra(ToggleService.EXTRA_VIBRATE, vibrate);
		intent.putExtra(ToggleService.EXTRA_CLOSE_CONTAINER, closeContainer);
		// Callers must pass distinct uids for different slots, or the later call replaces the
		// earlier one's extras.
		return PendingIntent.getService(context, uid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void refreshWidgetService(final Context context) {
		Intent intent = new Intent(context, WidgetService.class);
		context.startService(intent);
	}

	public static void startWidgetUpdateService(final Context context, final int level) {
		Utils.logI("Start widget update service: all, level: " + level);
		// The cast selects the list overload, so null leaves out the id extra and requests all
		// widgets.
		Intent intent = generateWidgetUpdateIntent(context, (ArrayList<WidgetId>) null, level);
		context.startService(intent);
	}

	public static void startWidgetUpdateService(final Context context, final WidgetType type, final int level) {
		Utils.logI("Start widget update service: type: " + type + ", level: " + level);
		// Resolves the non-phantom ids of the type; if there are none, the list overload starts
		// nothing.
		startWidgetUpdateService(context, new ArrayList<WidgetId>(WidgetCache.getWidgetIds(context, false, type)),
				level);
	}

	public static void startWidgetUpdateService(final Context context, final WidgetId widgetId, final int level) {
		Utils.logI("Start widget update service: id: " + widgetId + ", level: " + level);
		Intent intent = generateWidgetUpdateIntent(context, widgetId, level);
		context.startService(intent);
	}

	public static void startWidgetUpdateService(final Context context, final ArrayList<WidgetId> widgetIds,
			final int level) {
		// A null list still starts the service as a request for all widgets, while an empty list
		// starts nothing.
		if (widgetIds == null || !widgetIds.isEmpty()) {
			Utils.logI("Start widget update service: ids: " + widgetIds + ", level: " + level);
			Intent intent = generateWidgetUpdateIntent(context, widgetIds, level);
			context.startService(intent);
		}
	}

	public static void setRefreshAlarm(final Context context, final long triggerAt, final Long interval) {
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 with no ids produces a matching PendingIntent on every call, so a new
		// alarm replaces the old one and cancel finds it.
		PendingIntent intent = generateWidgetUpdatePendingIntent(context, 0, null, WidgetUpdateService.UPDATE_LEVEL_NORMAL);

		// A triggerAt of zero or less cancels the alarm. A null interval sets a one-shot alarm;
		// otherwise it repeats every interval ms. RTC alarms do not wake the device.
		if (triggerAt > 0) {
			if (interval == null)
				mgr.set(AlarmManager.RTC, triggerAt, intent);
			else
				mgr.setRepeating(AlarmManager.RTC, triggerAt, interval, intent);
		} else {
			Utils.logI("Stop alarm");
			mgr.cancel(intent);
		}
	}

	public static int generateRequestCode(WidgetId widgetId, int index) {
		// Example: a hash of 7 and index 3 give 703; a null widget id returns the index unchanged.
		return widgetId == null ? index : index + widgetId.hashCode() * 100;
	}

	public static WidgetType[] convertTypes(final Set<WidgetType> set) {
		return set.toArray(new WidgetType[set.size()]);
	}

	public static SlotValue[] getSlotValues(final Context context, final WidgetUpdater updater, final WidgetSettings settings,
			final WidgetId widgetId, boolean useBenchmark) {
		// Sized by the widget size's slot count; entries for null slots stay null.
		SlotValue[] values = new SlotValue[settings.size.getSlotsCount()];
		// The first pass reads slots whose type asks to be read before others. The second pass
		// fills the rest, including any first-pass slot that returned null.
		for (int i = 0; i < settings.size.getSlotsCount(); i++) {
			SlotData slot = settings.slots[i];
			if (slot != null && slot.getType().getValueBeforeOthers())
				values[i] = WidgetCache.getSlotValue(context, updater, settings, slot, widgetId, i, useBenchmark);
		}
		for (int i = 0; i < settings.size.getSlotsCount(); i++) {
			SlotData slot = settings.slots[i];
			if (slot != null) {
				if (values[i] == null)
					values[i] = WidgetCache.getSlotValue(context, updater, settings, slot, widgetId, i, useBenchmark);
			}
		}
		return values;
	}

	/**
	 * A row counts as hidden only if every slot in it is present and hidden; an empty slot counts
	 * as visible. Columns are numbered from 1.
	 */
	public static boolean isRowHidden(final WidgetSize size, final SlotData[] slots, final int row) {
		for (int j = 1; j <= size.getSlotColumns(); j++) {
			int index = size.getIndex(j, row);
			SlotData slot = slots[index];
			if (slot == null || !slot.isHidden())
				return false;
		}
		return true;
	}

	public static boolean isColumnHidden(final WidgetSize size, final SlotData[] slots, final int column) {
		// The same rule for a column, walking rows from 1.
		for (int i = 1; i <= size.getSlotRows(); i++) {
			int index = size.getIndex(column, i);
			SlotData slot = slots[index];
			if (slot == null || !slot.isHidden())
				return false;
		}
		return true;
	}

	public static void deleteWidget(final Context context, final WidgetData widgetData) {
		if (widgetData != null) {
			WidgetId widgetId = widgetData.id;
			WidgetType type = widgetId.getType();

			// Deletes the local file, then the backup copy under system-backup/<folder> when
			// external storage is writable; errors there are reported, not thrown.
			File file = widgetData.getWidgetFile(context);
			if (file.exists())
				file.delete();

			if (IOUtils.canSaveExternalFile())
				try {
					File stored = new File(IOUtils.getExternalDirectory(context.getPackageName(), null,
							"system-backup/" + type.getFolderName(), true), type.getFileName(widgetId.getId()));
					stored.delete();
				} catch (Throwable t) {
					Utils.handleError(context, t, true, false);
				}

			// Clears the widget's cached data and phantom mark, then the type's id set so that it
			// is reloaded.
			WidgetCache.clearData(widgetId);
			WidgetCache.clearWidgets(type);

			// For service-run widgets, restarts the widget service and requests a forced update
			// for this id.
			if (type.getRunningType() == WidgetRunningType.RUNNING_IN_SERVICE) {
				WidgetUtil.refreshWidgetService(context);
				WidgetUtil.startWidgetUpdateService(context, widgetId, WidgetUpdateService.UPDATE_LEVEL_FORCE);
			}
			
		}
	}

	public static void closeWidgetContainer(final Context context) {
		// Collapses the notification area and broadcasts ACTION_CLOSE to the widget menu.
		ApiHandler.getStatusbar(context).closeNotificationArea();
		Intent intent = new Intent(WidgetMenuActivity.ACTION_CLOSE);
		context.sendBroadcast(intent);
	}

	/**
	 * Set listeners for automatic update.
	 * 
	 * @param runningTypes Select which running types are included for updater
	 * @return newly built WidgetUpdater for managing auto listeners
	 */
	public static WidgetUpdater refreshAutoListeners(final Context context,
			final WidgetRunningType... runningTypes) {
		return refreshAutoListeners(context, false, runningTypes);
	}
	
	public static WidgetUpdater refreshAutoListeners(final Context context, final boolean onlyScreenListeners,
			final WidgetRunningType... runningTypes) {
		// The application context is used because the listener and updater are kept in static
		// fields beyond the caller's lifetime.
		final Context appContext = context.getApplicationContext();
		final Set<WidgetType> autoUpdateTypes = WidgetType.getTypes(runningTypes);
		
		if (autoBroadcastListener == null) {
			// Created only once, so it keeps the appContext and autoUpdateTypes of the first call;
			// later calls with other running types do not change which widget types it searches.
			autoBroadcastListener = new WidgetBroadcastListener() {
				@Override
				public void refreshWidgetsForTypes(SlotType<?>... types) {
					Set<WidgetId> widgets = new HashSet<WidgetId>();
					for (SlotType<?> type : types)
						widgets.addAll(WidgetCache.getWidgetIdsForSlotType(appContext, type,
								WidgetUtil.convertTypes(autoUpdateTypes)));
					WidgetUtil.startWidgetUpdateService(appContext, new ArrayList<WidgetId>(widgets),
							WidgetUpdateService.UPDATE_LEVEL_HIGH);
				}

				@Override
				public void refreshAllWidgets() {
					WidgetUtil.startWidgetUpdateService(appContext, WidgetUpdateService.UPDATE_LEVEL_FORCE);
				}
			};
			WidgetBroadcastReceiver.addListener(autoBroadcastListener);
		}

		// The previous updater's listeners are removed from the receiver before the new updater
		// registers its own.
		if (autoUpdater != null)
			autoUpdater.unregisterListeners(autoBroadcastReceiver);

		autoUpdater = WidgetUpdater.createWidgetUpdaterForTypes(appContext, autoUpdateTypes, false);
		autoUpdater.registerListeners(autoBroadcastReceiver, onlyScreenListeners);
		return autoUpdater;
	}
}
