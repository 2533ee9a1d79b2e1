package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.norbetra.android.elixir.GlobalBroadcastReceiver;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.util.Utils;

public abstract class AbstractTrafficType<T> extends SlotType<T>
{
	
	/**
	 * One sample stored as "time:traffic:totalTraffic". Here traffic is the raw counter and
	 * totalTraffic is the accumulated result. A time of 0 marks the point as invalid.
	 */
	public static class TrafficPoint
	{
		protected long	time;
		protected long	traffic;
		protected long	totalTraffic;
		
		public TrafficPoint(Context context, String preference)
		{
			this(Utils.coalesce(PreferencesUtil.getString(context, preference), ""));
		}
		
		public TrafficPoint(String value)
		{
			setValues(value);
		}
		
		public TrafficPoint(long time, long traffic, long totalTraffic)
		{
			this.time = time;
			this.traffic = traffic;
			this.totalTraffic = totalTraffic;
		}
		
		private void setValues(String value)
		{
			// A missing or empty preference becomes an invalid point. A malformed number throws
			// NumberFormatException.
			int index = value != null ? value.indexOf(":") : -1;
			if (index != -1)
			{
				this.time = Long.parseLong(value.substring(0, index));
				
				int nextIndex = value.indexOf(":", index + 1);
				if (nextIndex != -1)
				{
					this.traffic = Long.parseLong(value.substring(index + 1, nextIndex));
					this.totalTraffic = Long.parseLong(value.substring(nextIndex + 1));
				}
				else
				{
					// The two-part form "time:traffic" has no separate total, so the total equals
					// the raw counter.
					this.traffic = Long.parseLong(value.substring(index + 1));
					this.totalTraffic = this.traffic;
				}
			}
			else
				invalidate();
		}
		
		public boolean isValid()
		{
			return time != 0;
		}
		
		public void invalidate()
		{
			this.time = 0;
			this.traffic = 0;
			this.totalTraffic = 0;
		}
		
		public String toString()
		{
			if (isValid())
				return time + ":" + traffic + ":" + totalTraffic;
			else
				return "";
		}
		
	}
	
	protected String	prefPrefix;
	protected String	PREF_RESET_POINT;
	protected String	PREF_TRAFFIC_EARLIER;
	protected String	PREF_TRAFFIC_CURRENT;
	protected String	TYPE_PREF_CHANGED;
	
	protected AbstractTrafficType(String id, int nameRes, IconData image, String prefPrefix)
	{
		super(id, nameRes, image);
		this.prefPrefix = prefPrefix;
		PREF_RESET_POINT = prefPrefix + "TrafficResetPoint";
		PREF_TRAFFIC_EARLIER = prefPrefix + "TrafficEarlier";
		PREF_TRAFFIC_CURRENT = prefPrefix + "TrafficCurrent";
		TYPE_PREF_CHANGED = prefPrefix + "_TRAFFIC_PREF_CHANGED";
	}
	
	/**
	 * Turns a raw interface counter into the total since the last reset, carrying earlier traffic
	 * across counter drops and reboots. Example: raw 5000 with a reset point at traffic 2000 gives
	 * 3000. A newer earlier point with total 800 instead adds 800 to the raw value. A null counter
	 * returns null and writes nothing.
	 */
	protected Long getCurrentTraffic(Context context, Long currentTraffic)
	{
		if (currentTraffic == null)
			return null;
		
		long resultTraffic = currentTraffic;
		
		TrafficPoint resetPoint = new TrafficPoint(context, PREF_RESET_POINT);
		TrafficPoint earlierTraffic = new TrafficPoint(context, PREF_TRAFFIC_EARLIER);
		TrafficPoint currentTrafficPoint = new TrafficPoint(context, PREF_TRAFFIC_CURRENT);
		boolean commit = false;
		
		// Was interface turned off - previous traffic will be zero again. Set this as late traffic, point but not if the value is the
		// same as previous earlier traffic point, because in this case we already are using that point as earlier traffic point
		if (currentTrafficPoint.isValid() && currentTrafficPoint.traffic > currentTraffic
				&& earlierTraffic.totalTraffic != currentTrafficPoint.totalTraffic)
		{
			Utils.logI("Interface was turned off, set traffic earlier: " + currentTrafficPoint);
			earlierTraffic = currentTrafficPoint;
			commit = true;
		}
		
		// Boot time is now - uptime. Example: now 1,000,000 and uptime 300,000 give a boot at
		// 700,000.
		long now = System.currentTimeMillis();
		long uptime = SystemClock.elapsedRealtime();
		
		// If there is both the reset point and the earlier traffic point, delete the older one
		if (resetPoint.isValid() && earlierTraffic.isValid())
		{
			// Only the newer point can be in effect. On equal times the reset point wins.
			if (resetPoint.time >= earlierTraffic.time)
			{
				Utils.logI("Delete traffic earlier, has newer reset point");
				earlierTraffic.invalidate();
				commit = true;
			}
			else
			{
				Utils.logI("Delete reset point, has newer traffic earlier");
				resetPoint.invalidate();
				commit = true;
			}
		}
		
		if (resetPoint.isValid())
		{
			// There was a reset point, check reboot
			if (now - resetPoint.time < uptime)
			{
				// No reboot
				// If traffic is smaller, then reset point is invalid
				if (currentTraffic >= resetPoint.traffic)
				{
					// After a reset point time - subtract it and use the result
					resultTraffic -= resetPoint.traffic;
				}
				else
				{
					Utils.logI("Delete reset point");
					resetPoint.invalidate();
					commit = true;
				}
			}
			else
			{
				Utils.logI("Delete reset point, reboot detected");
				resetPoint.invalidate();
				commit = true;
			}
		}
		
		// If the last stored point is from before the last boot, use it as earlier traffic point
		if (currentTrafficPoint.isValid() && currentTrafficPoint.time < now - uptime)
		{
			Utils.logI("Reboot detected, set traffic earlier: " + currentTrafficPoint);
			earlierTraffic = currentTrafficPoint;
			commit = true;
		}
		
		// Add traffic before reset point
		if (earlierTraffic.isValid() && (!resetPoint.isValid() || earlierTraffic.time > resetPoint.time))
			resultTraffic += earlierTraffic.totalTraffic;
		
		// Commit if the total differs from the last stored current traffic point
		if (resultTraffic != currentTrafficPoint.totalTraffic)
			commit = true;
		
		if (commit)
			setTrafficPoints(context, prefPrefix, resetPoint, earlierTraffic, new TrafficPoint(now, currentTraffic, resultTraffic), true);
		
		return resultTraffic;
	}
	
	/**
	 * Stores the traffic points in the preferences and optionally broadcasts the change.
	 */
	public static void setTrafficPoints(Context context, String prefPrefix, TrafficPoint resetPoint, TrafficPoint earlierTraffic,
			TrafficPoint lastTraffic, boolean sendBroadcast)
	{
		// These keys must stay the same as the ones built in the constructor, so the instance
		// reads what this method writes.
		String PREF_RESET_POINT = prefPrefix + "TrafficResetPoint";
		String PREF_TRAFFIC_EARLIER = prefPrefix + "TrafficEarlier";
		String PREF_TRAFFIC_CURRENT = prefPrefix + "TrafficCurrent";
		String TYPE_PREF_CHANGED = prefPrefix + "_TRAFFIC_PREF_CHANGED";
		
		SharedPreferences.Editor sharedPreferences = PreferencesUtil.getEditor(context);
		
		// Invalid points are removed rather than stored as "", so a later read sees them as
		// absent.
		if (resetPoint.isValid())
			sharedPreferences.putString(PREF_RESET_POINT, resetPoint.toString());
		else
			sharedPreferences.remove(PREF_RESET_POINT);
		
		if (earlierTraffic.isValid())
			sharedPreferences.putString(PREF_TRAFFIC_EARLIER, earlierTraffic.toString());
		else
			sharedPreferences.remove(PREF_TRAFFIC_EARLIER);
		
		if (lastTraffic.isValid())
			sharedPreferences.putString(PREF_TRAFFIC_CURRENT, lastTraffic.toString());
		else
			sharedPreferences.remove(PREF_TRAFFIC_CURRENT);
		
		// All three points are written in a single commit.
		sharedPreferences.commit();
		
		if (sendBroadcast)
		{
			Intent intent = GlobalBroadcastReceiver.createChangedBroadcast(context, TYPE_PREF_CHANGED);
			// Extras for invalid points are left out, so receivers must treat a missing extra as
			// invalid.
			if (resetPoint.isValid())
				intent.putExtra(PREF_RESET_POINT, resetPoint.toString());
			if (earlierTraffic.isValid())
				intent.putExtra(PREF_TRAFFIC_EARLIER, earlierTraffic.toString());
			if (lastTraffic.isValid())
				intent.putExtra(PREF_TRAFFIC_CURRENT, lastTraffic.toString());
			context.sendBroadcast(intent);
		}
	}
	
}
