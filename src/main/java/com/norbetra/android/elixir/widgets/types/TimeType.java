/*
 * Supplies a clock slot. It reads the current time as a Calendar, formats it in the 12- or 24-hour
 * style the user picked, and attaches a tap action. The shorter getValue returns the raw Calendar,
 * and the longer getValue casts its value argument back to Calendar to build the displayed
 * SlotValue. Redraws are tied to system time broadcasts rather than to a timer. The one shared
 * instance lives in INSTANCE.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

import java.util.Calendar;

public class TimeType extends SlotType<Calendar> {

	private TimeType() {
		super(ID, R.string.slottype_time, new IconData("time", R.drawable.time));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// The format option is mandatory and offers exactly two choices, each stored under its
		// StringUtil format constant with a localized caption.
		parameters.addParameter(new ListParameter("format", R.string.param_format, Parameter.TYPE_MANDATORY,
				new ListItem(StringUtil.TIMEFORMAT_12H, context.getString(R.string.time_format_12h)), new ListItem(
						StringUtil.TIMEFORMAT_24H, context.getString(R.string.time_format_24h))));
		addOnClickParameter(parameters);
	}

	/**
	 * ID must stay declared above INSTANCE. Static fields initialize in textual order and the
	 * constructor reads ID, so moving INSTANCE first would build the type with a null ID.
	 */
	public static String ID = "TIME";

	public static TimeType INSTANCE = new TimeType();

	public IntentFilter getEventIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		// TIME_TICK arrives once a minute, which is enough for a display without seconds; the
		// other two actions cover manual clock and time zone changes between ticks.
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		return intentFilter;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Calendar getValue(Context context, WidgetId widgetId, SlotData slotData, Object data) {
		return StringUtil.getNow();
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value,
			WidgetId widgetId, int slotIndex) {

		// A value of any type other than Calendar throws ClassCastException here.
		Calendar now = (Calendar) value;

		ParameterValues parameters = slotData.getParameterValues();
		// Falls back to the 24-hour format when nothing has been stored, even though the parameter
		// is mandatory.
		String format = parameters.getStringParameter("format", StringUtil.TIMEFORMAT_24H);

		String content = StringUtil.formatTime(format, now);

		Actions actions = ApiHandler.getActions(context);
		// The candidates, in order of preference, are the user's on-click action, opening the
		// system date settings, and a plain widget refresh.
		WidgetAction widgetAction = Utils.coalesce(getOnClickParameter(parameters),
				StartActivityWidgetAction.createFrom(actions.getDateSettings()), new UpdateWidgetAction());
		PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slotIndex);

		return new SlotValue(content, icon, pendingIntent, content, getLabelColorParameter(parameters));
	}

}
