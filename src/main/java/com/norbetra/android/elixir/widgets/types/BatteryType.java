/*
 * Shows the battery charge percentage with an icon chosen by level and charging state. Refreshes
 * follow ACTION_BATTERY_CHANGED broadcasts. The level comes through the cached PERCENT value,
 * while the charging flag is read live from the battery API. Both are packed into a
 * BatterySlotValue and then rendered as "N%" or "-", with a matching icon.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.cache.CacheData;
import com.norbetra.android.elixir.iconpack.IconData;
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

public class BatteryType extends SlotType<BatteryType.BatterySlotValue>
{

	public static String ID = "BATTERY";

	public static BatteryType INSTANCE = new BatteryType();

	/**
	 * Shared cache of the level percentage. readValue fills it from the battery API and yields
	 * null when no battery data is available.
	 */
	public static CacheData<Integer> PERCENT = new CacheData<Integer>()
	{
		@Override
		protected Integer readValue(Context context)
		{
			BatteryData batteryData = ApiHandler.getBattery(context).getData();
			return batteryData != null ? batteryData.getLevelPercent() : null;
		}
	};

	/**
	 * Passes the level and the charging flag from the first getValue to the rendering getValue; a
	 * level of -1 means unknown.
	 */
	public static class BatterySlotValue
	{
		protected int levelPercent;

		protected boolean onPower;

		public BatterySlotValue(int levelPercent, boolean onPower)
		{
			this.levelPercent = levelPercent;
			this.onPower = onPower;
		}

	}

	private BatteryType()
	{
		super(ID, R.string.slottype_battery, new IconData("battery_full", R.drawable.battery_full));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData instance)
	{
		addOnClickParameter(parameters);
	}

	@Override
	public IntentFilter getEventIntentFilter()
	{
		return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData instance)
	{
		return new RefreshData(true);
	}

	@Override
	public BatterySlotValue getValue(Context context, WidgetId widgetId, SlotData instance, Object listenerInfo)
	{
		// A null level from the cache is replaced by -1, the sentinel the renderer turns into "-".
		Integer percent = Utils.coalesce(PERCENT.getValue(context, (long) 1000), -1);
		BatteryData batteryData = ApiHandler.getBattery(context).getData();
		// The charging flag skips the cache and falls back to false when the API has no data.
		return new BatterySlotValue(percent, batteryData != null ? batteryData.onPower() : false);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widget, SlotData instance, Object value, WidgetId widgetId, int slotId)
	{
		BatterySlotValue batteryValue = (BatterySlotValue) value;
		ParameterValues parameterValues = instance.getParameterValues();

		String text;
		if (batteryValue.levelPercent == -1)
			text = "-";
		else
			text = String.valueOf(batteryValue.levelPercent) + "%";

		// A level of -1 falls through every threshold, so it gets the low icon.
		IconData iconData = getIconData(batteryValue.levelPercent, batteryValue.onPower);

		Actions actions = ApiHandler.getActions(context);
		WidgetAction widgetAction = Utils.coalesce(getOnClickParameter(parameterValues),
				StartActivityWidgetAction.createFrom(actions.getPowerUsageSummary()), new UpdateWidgetAction());
		PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slotId);
		return new SlotValue(text, iconData, pendingIntent, text, getLabelColorParameter(parameterValues));
	}

	/**
	 * Icons are chosen from thresholds that run from the top down. On power they are 95, 70, 45
	 * and 20; on battery the medium step starts at 40 instead of 45. For example, 42% shows the
	 * caution-charging icon while charging but the medium icon on battery.
	 */
	protected IconData getIconData(int levelPercent, boolean onPower)
	{
		IconData iconData;
		if (onPower)
		{
			if (levelPercent >= 95)
				iconData = new IconData("battery_full_charging", R.drawable.battery_full_charging);
			else if (levelPercent >= 70)
				iconData = new IconData("battery_high_charging", R.drawable.battery_high_charging);
			else if (levelPercent >= 45)
				iconData = new IconData("battery_medium_charging", R.drawable.battery_medium_charging);
			else if (levelPercent >= 20)
				iconData = new IconData("battery_caution_charging", R.drawable.battery_caution_charging);
			else
				iconData = new IconData("battery_low_charging", R.drawable.battery_low_charging);
		}
		else
		{
			if (levelPercent >= 95)
				iconData = new IconData("battery_full", R.drawable.battery_full);
			else if (levelPercent >= 70)
				iconData = new IconData("battery_high", R.drawable.battery_high);
			else if (levelPercent >= 40)
				iconData = new IconData("battery_medium", R.drawable.battery_medium);
			else if (levelPercent >= 20)
				iconData = new IconData("battery_caution", R.drawable.battery_caution);
			else
				iconData = new IconData("battery_low", R.drawable.battery_low);
		}
		return iconData;
	}

}
