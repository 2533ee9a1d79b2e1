/*
 * Shows how long the device has been on external power or on battery since the last plug change.
 * The connect and disconnect times are read from preferences, and whichever is newer decides the
 * state. The first getValue packs the state and the elapsed milliseconds into a
 * BatteryTimeSlotValue. The second getValue formats that duration and picks a charging or battery
 * icon. Refreshes follow the system's once-a-minute time-tick broadcast.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.BatteryData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class BatteryTimeType extends SlotType<BatteryTimeType.BatteryTimeSlotValue>
{

	/**
	 * Preference key for the last time power was connected, in milliseconds since the epoch; -1 is
	 * read back when no value is stored.
	 */
	public static String PREF_POWER_CONNECTED_TS = "_powerConnectedTs";

	/**
	 * Preference key for the last time power was disconnected; it uses the same -1 default as the
	 * connect key.
	 */
	public static String PREF_POWER_DISCONNECTED_TS = "_powerDisconnectedTs";

	public static String ID = "BATTERY_TIME";

	public static BatteryTimeType INSTANCE = new BatteryTimeType();

	/**
	 * Carries the result of the first getValue into the rendering getValue.
	 */
	public static class BatteryTimeSlotValue
	{
		protected boolean onPower;

		/**
		 * Elapsed milliseconds since the last power change; anything under one minute, including
		 * the -1 "unknown" case, has already been reduced to 0.
		 */
		protected long time;

		public BatteryTimeSlotValue(boolean onPower, long time)
		{
			this.onPower = onPower;
			this.time = time;
		}
	}

	private BatteryTimeType()
	{
		super(ID, R.string.slottype_battery_time, new IconData("battery_time_power", R.drawable.battery_full_charging));
	}

	@Override
	public Integer getImportantMessage(Context context)
	{
		return R.string.slottype_battery_time_important;
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData instance)
	{
		addOnClickParameter(parameters);
	}

	@Override
	public IntentFilter getEventIntentFilter()
	{
		// ACTION_TIME_TICK fires every minute, which matches the minute resolution of the
		// displayed time.
		return new IntentFilter(Intent.ACTION_TIME_TICK);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData instance)
	{
		return new RefreshData(true);
	}

	@Override
	public BatteryTimeSlotValue getValue(Context context, WidgetId widgetId, SlotData instance, Object listenerInfo)
	{
		long connected = PreferencesUtil.getLong(context, PREF_POWER_CONNECTED_TS, -1);
		long disconnected = PreferencesUtil.getLong(context, PREF_POWER_DISCONNECTED_TS, -1);
		long time;
		boolean onPower;
		// The newer timestamp wins. For example, connected=5000 and disconnected=2000 means on
		// power, with time = now - 5000.
		if (connected > disconnected)
		{
			onPower = true;
			time = System.currentTimeMillis() - connected;
		}
		else if (disconnected > connected)
		{
			onPower = false;
			time = System.currentTimeMillis() - disconnected;
		}
		else
		{
			// fallback
			BatteryData batteryData = ApiHandler.getBattery(context).getData();
			// This branch is reached only when both stored values are equal, usually both -1
			// because nothing has been recorded. In that case the live battery data decides
			// onPower, and a missing data object counts as not on power.
			onPower = batteryData != null && batteryData.onPower();
			// If the shared timestamp exists, time is measured from it; otherwise -1 marks the
			// duration as unknown.
			time = (connected != -1) ? System.currentTimeMillis() - connected : -1;
		}
		// do not display seconds
		if (time < DateUtils.MINUTE_IN_MILLIS)
			time = 0;
		// Because -1 is below one minute, the check above turns an unknown duration into 0 too, as
		// it does for negative values caused by the clock moving back.
		return new BatteryTimeSlotValue(onPower, time);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widget, SlotData instance, Object value, WidgetId widgetId, int slotId)
	{
		BatteryTimeSlotValue batteryTimeValue = (BatteryTimeSlotValue) value;
		ParameterValues parameterValues = instance.getParameterValues();

		String text = StringUtil.getShortTimeString(batteryTimeValue.time, false, false);

		// The icon follows onPower rather than using the type's fixed default icon.
		IconData iconData = getIconData(batteryTimeValue.onPower);

		Actions actions = ApiHandler.getActions(context);
		WidgetAction widgetAction = Utils.coalesce(getOnClickParameter(parameterValues),
				StartActivityWidgetAction.createFrom(actions.getPowerUsageSummary()), new UpdateWidgetAction());
		PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slotId);
		return new SlotValue(text, iconData, pendingIntent, text, getLabelColorParameter(parameterValues));
	}

	/**
	 * The on-power icon is the same one the constructor registers as this type's default.
	 */
	protected IconData getIconData(boolean onPower)
	{
		IconData iconData;
		if (onPower)
			iconData = new IconData("battery_time_power", R.drawable.battery_full_charging);
		else
			iconData = new IconData("battery_time_battery", R.drawable.battery_full);
		return iconData;
	}

}
