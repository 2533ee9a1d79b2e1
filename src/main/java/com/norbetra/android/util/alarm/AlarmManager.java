/*
 * Schedules alarms with the platform alarm service and routes each firing back to its listener by
 * key. register stores the provider in a static map, registers one shared receiver the first time
 * it is needed, and arms a PendingIntent whose data URI carries the key and whose extra carries a
 * random per-process token. When the receiver fires, alarmTriggered checks the token, calls the
 * listener, and then either re-arms the alarm or removes it. unregister cancels the intent and
 * drops the receiver once the map is empty.
 */
package com.norbetra.android.util.alarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.norbetra.android.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class AlarmManager {

	protected static AlarmBroadcastReceiver broadcastReceiver = null;
	protected static Map<String, AlarmDataProvider> alarms = new HashMap<String, AlarmDataProvider>();

	private static final String EXTRA_TOKEN = "com.norbetra.android.util.alarm.TOKEN";
	/**
	 * Generated once per process, so a broadcast carrying a token from an earlier process run
	 * fails the check in alarmTriggered.
	 */
	private static final String token = UUID.randomUUID().toString();

	protected static void log(String message, AlarmDataProvider alarmData) {
		Utils.logI(message);
		// Messages reach a listener only when both the provider and its listener are non-null;
		// unregister passes null for a key it does not know.
		if ((alarmData != null) && (alarmData.getListener() != null)) {
			alarmData.getListener().alarmMessage(message);
		}
	}

	public static synchronized boolean register(Context context, AlarmDataProvider alarmData) {
		if (broadcastReceiver == null) {
			broadcastReceiver = new AlarmBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(AlarmBroadcastReceiver.ACTION);
			// The data scheme must match the "key:" URIs built in generatePendingIntent, or the
			// filter would not deliver them.
			intentFilter.addDataScheme("key");
			context.registerReceiver(broadcastReceiver, intentFilter);
			log("AlarmBroadcastReceiver registered", alarmData);
		}

		log("Register alarm: " + alarmData, alarmData);

		// The provider is stored before arming so that a failed arm can be undone through
		// unregister, which also removes the receiver if this was the only alarm; registering an
		// existing key replaces the earlier provider.
		alarms.put(alarmData.getKey(), alarmData);

		boolean res = setAlarmManager(context, alarmData);

		if (!res) {
			unregister(context, alarmData.getKey());
		}

		return res;
	}

	private static boolean setAlarmManager(Context context, AlarmDataProvider alarmData) {
		Long intervalMilis = alarmData.getIntervalMillis();
		// This is null only for a one-shot alarm whose time is not in the future, and register
		// then returns false.
		Long trigerAtMillis = getNextTriggerAtMillis(alarmData.getTriggerAtMillis(), intervalMilis);
		if (trigerAtMillis == null) {
			log("Alarm has timed out: " + alarmData.getKey(), alarmData);
			return false;
		}
		log("Trigger alarm \"" + alarmData.getKey() + "\" " + Utils.getTimeString(trigerAtMillis - System.currentTimeMillis(), true, false) + " later", alarmData);
		int type = alarmData.getWakeUp() ? android.app.AlarmManager.RTC_WAKEUP : android.app.AlarmManager.RTC;

		PendingIntent alarmIntent = generatePendingIntent(context, alarmData);

		android.app.AlarmManager manager = (android.app.AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// A repeating exact alarm on API 19 or later is armed as a single shot and re-armed by
		// alarmTriggered after each firing; below API 19 setRepeating repeats it, and an inexact
		// alarm is left to setInexactRepeating.
		if (intervalMilis != null) {
			if (alarmData.getExact()) {
				if (Utils.hasApi(19)) {
					if (Utils.hasApi(23) && alarmData.getWhenIdle()) {
						manager.setExactAndAllowWhileIdle(type, trigerAtMillis, alarmIntent);
					} else {
						manager.setExact(type, trigerAtMillis, alarmIntent);
					}
				} else {
					manager.setRepeating(type, trigerAtMillis, intervalMilis, alarmIntent);
				}
			} else {
				manager.setInexactRepeating(type, trigerAtMillis, intervalMilis, alarmIntent);
			}
		} else {
			// An exact one-shot request on an API level below 19 falls back to plain set.
			if (alarmData.getExact() && Utils.hasApi(19)) {
				if (Utils.hasApi(23) && alarmData.getWhenIdle()) {
					manager.setExactAndAllowWhileIdle(type, trigerAtMillis, alarmIntent);
				} else {
					manager.setExact(type, trigerAtMillis, alarmIntent);
				}
			} else {
				manager.set(type, trigerAtMillis, alarmIntent);
			}
		}

		return true;
	}

	public static void unregisterAll(Context context) {
		// iterate over a copy, unregister removes from the map
		Iterator<String> iterator = new ArrayList<String>(alarms.keySet()).iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			unregister(context, key);
		}
	}

	public static void unregister(Context context, AlarmDataProvider alarmData) {
		unregister(context, alarmData.getKey());
	}

	public static synchronized void unregister(Context context, String key) {
		// The entry is removed before cancelling, so an unknown or already removed key only logs.
		AlarmDataProvider alarmData = alarms.remove(key);
		log("Unregister alarm: " + key, alarmData);
		if (alarmData != null) {
			PendingIntent alarmIntent = generatePendingIntent(context, alarmData);
			android.app.AlarmManager manager = (android.app.AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			manager.cancel(alarmIntent);
			log("Alarm canceled: " + alarmData, alarmData);
		}

		// The receiver is torn down whenever the map ends up empty, even if this key was not
		// present.
		if (alarms.isEmpty() && (broadcastReceiver != null)) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
			log("AlarmBroadcastReceiver unregistered", alarmData);
		}
	}

	protected static synchronized void alarmTriggered(Context context, Intent intent) {
		if (!token.equals(intent.getStringExtra(EXTRA_TOKEN))) {
			Utils.logW("Illegal intent in AlarmManager: " + intent);
			return;
		}
		String uriString = intent.getData().toString();
		// The key is everything after the first colon, so "key:daily:backup" yields
		// "daily:backup".
		alarmTriggered(context, uriString.substring(uriString.indexOf(":") + 1));
	}

	public static synchronized void alarmTriggered(Context context, String key) {
		AlarmDataProvider alarmData = alarms.get(key);
		log("Alarm triggered, key: " + key, alarmData);
		if (alarmData != null) {
			// The listener runs before rescheduling and may unregister or replace this key; the
			// identity checks against alarms.get(key) below then skip re-arming or removal of an
			// entry that is no longer this provider.
			alarmData.getListener().alarmTriggered(context, alarmData);

			if (alarmData.getIntervalMillis() != null) {
				// A dynamic alarm is re-armed even when it is inexact; other inexact repeating
				// alarms are left to the platform's repetition.
				if ((alarmData.isDynamic() || (alarmData.getExact() && Utils.hasApi(19))) && (alarms.get(key) == alarmData)) // exact alarm are always restarted
				{
					log("Reregister repeated exact alarm: " + key, alarmData);
					// The next time is computed again from getTriggerAtMillis, which for AlarmData
					// still holds the original start, so the catch-up loop lands on the next slot
					// that is not before now.
					setAlarmManager(context, alarmData);
				}
			} else if (alarms.get(key) == alarmData) {
				unregister(context, key);
			}
		} else {
			Utils.logW("No such alarm: " + key);
		}
	}

	private static PendingIntent generatePendingIntent(Context context, AlarmDataProvider alarmData) {
		Uri uri = Uri.parse("key:" + alarmData.getKey());
		Intent intent = new Intent(AlarmBroadcastReceiver.ACTION, uri);
		// The explicit package limits delivery to this app. Request code 0 together with the
		// key-bearing data URI gives one PendingIntent per key, so cancel finds the intent that
		// register armed, and FLAG_UPDATE_CURRENT refreshes the token extra.
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_TOKEN, token);
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * For a past start of a repeating alarm, this steps a Calendar forward, using whole years,
	 * months, days or hours where they fit, so that the wall-clock time of day is kept across
	 * month lengths and daylight-saving changes.
	 */
	private static Long getNextTriggerAtMillis(long triggerAtMillis, Long intervalMillis) {
		long now = System.currentTimeMillis();
		if (intervalMillis != null) {
			if (triggerAtMillis < now) {
				boolean checkYears = true;
				boolean checkMonths = true;
				boolean checkDays = true;

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(triggerAtMillis);

				while (calendar.getTimeInMillis() < now) {
					if (checkYears) {
						Calendar nextCalendar = (Calendar)calendar.clone();
						nextCalendar.add(Calendar.YEAR, 1);
						// A yearly interval always steps one year; for other intervals, years are
						// skipped only while the whole year stays in the past. For example, a
						// daily alarm started at 08:00 four hundred days ago moves one year, then
						// months, then single days, and ends at the next 08:00 that is not before
						// now.
						if ((intervalMillis == AlarmDataProvider.INTERVAL_YEAR) || (nextCalendar.getTimeInMillis() <= now)) {
							calendar = nextCalendar;
							continue;
						} else {
							checkYears = false;
						}
					}
					if (checkMonths) {
						Calendar nextCalendar = (Calendar)calendar.clone();
						nextCalendar.add(Calendar.MONTH, 1);
						if ((intervalMillis == AlarmDataProvider.INTERVAL_MONTH) || (nextCalendar.getTimeInMillis() <= now)) {
							calendar = nextCalendar;
							continue;
						} else {
							checkMonths = false;
						}
					}
					if (checkDays) {
						Calendar nextCalendar = (Calendar)calendar.clone();
						nextCalendar.add(Calendar.DAY_OF_YEAR, 1);
						if ((intervalMillis == AlarmDataProvider.INTERVAL_DAY) || (nextCalendar.getTimeInMillis() <= now)) {
							calendar = nextCalendar;
							continue;
						} else {
							checkDays = false;
						}
					}
					// An interval of up to 12 hours steps by its whole hours on every pass; a
					// longer one steps only while the result stays in the past.
					if ((intervalMillis >= AlarmDataProvider.INTERVAL_HOUR)) {
						Calendar nextCalendar = (Calendar)calendar.clone();
						nextCalendar.add(Calendar.HOUR_OF_DAY, (int)(intervalMillis / AlarmDataProvider.INTERVAL_HOUR));
						if ((intervalMillis <= AlarmDataProvider.INTERVAL_HOUR * 12) || (nextCalendar.getTimeInMillis() <= now)) {
							calendar = nextCalendar;
							continue;
						}
					}

					long miliseconds = (calendar.getTimeInMillis());
					// For example, with a start of 10:00, a time of 10:25 and a 10-minute
					// interval, this adds 25/10*10+10 = 30 minutes, giving 10:30, which is after
					// now and so ends the loop.
					calendar.setTimeInMillis(miliseconds + (now - miliseconds) / intervalMillis * intervalMillis + intervalMillis);
				}

				return calendar.getTimeInMillis();
			} else {
				return triggerAtMillis;
			}
		} else if (triggerAtMillis > now) {
			return triggerAtMillis;
		} else {
			// A null return signals a one-shot alarm whose time has passed, which setAlarmManager
			// treats as timed out.
			return null;
		}
	}
}
