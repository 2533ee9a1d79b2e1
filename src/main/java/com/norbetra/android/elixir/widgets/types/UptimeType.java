/*
 * Shows how long the device has been running, in one of three modes chosen per slot: total time
 * since boot, time spent awake, or the awake share as a percentage. The shorter getValue reads
 * SystemClock and builds the text. The longer getValue casts that text back, picks a tap action
 * and an optional custom image, and packs them into a SlotValue. Both read the same "type"
 * parameter, which also serves as the slot key.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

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

public class UptimeType extends SlotType<String> {
	
	private UptimeType() {
		super(ID, R.string.slottype_uptime, new IconData("uptime", R.drawable.time));
	}
	
	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// The mode is optional, and every reader below treats a missing value as TYPE_TOTAL.
		parameters.addParameter(new ListParameter("type", R.string.param_type, Parameter.TYPE_OPTIONAL, new ListItem(
				TYPE_TOTAL, context.getString(R.string.param_uptime_type_total)), new ListItem(TYPE_AWAKE, context
				.getString(R.string.param_uptime_type_awake)), new ListItem(TYPE_RATE, context
				.getString(R.string.param_uptime_type_rate))));
		addImageParameter(parameters);
		addOnClickParameter(parameters);
	}
	
	/**
	 * Declared above INSTANCE because the constructor reads ID and static fields initialize from
	 * top to bottom.
	 */
	public static String ID = "UPTIME";
	
	public static UptimeType INSTANCE = new UptimeType();
	
	public static String TYPE_TOTAL = "total";
	public static String TYPE_AWAKE = "awake";
	public static String TYPE_RATE = "rate";
	
	public IntentFilter getEventIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		// No broadcast reports uptime changes, so the minute tick drives refreshes and the clock
		// broadcasts add extra redraws.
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
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slotIndex) {
		ParameterValues parameters = slotData.getParameterValues();
		// The key depends only on the mode, so two slots with the same mode yield equal keys.
		String type = parameters.getStringParameter("type", TYPE_TOTAL);

		return type;
	}
	
	@Override
	public String getValue(Context context, WidgetId widgetId, SlotData slotData, Object value) {
		ParameterValues parameters = slotData.getParameterValues();
		String type = parameters.getStringParameter("type", TYPE_TOTAL);

		String content;
		if (type.equals(TYPE_AWAKE)) {
			// uptimeMillis stops while the device is in deep sleep, so this counts awake time
			// only.
			long uptime = SystemClock.uptimeMillis();
			content = StringUtil.getTimeString(context, uptime, false, false, false, 2);
		} else if (type.equals(TYPE_RATE)) {
			long uptime = SystemClock.uptimeMillis();
			// elapsedRealtime keeps counting through sleep, so it serves as the denominator for
			// the awake share.
			long elapsedTime = SystemClock.elapsedRealtime();
			// Multiplying before dividing keeps integer precision. For example, 3,600,000 ms awake
			// over 14,400,000 ms elapsed gives 360,000,000 / 14,400,000 = 25, shown as "25%";
			// dividing first would truncate to 0. A zero elapsed time would divide by zero, so "-"
			// is shown instead.
			if (elapsedTime != 0)
				content = (100 * uptime / elapsedTime) + "%";
			else
				content = "-";
		} else {
			// Any unrecognized mode string also lands here and shows the total time since boot.
			long elapsedTime = SystemClock.elapsedRealtime();
			content = StringUtil.getTimeString(context, elapsedTime, false, false, false, 2);
		}
		return content;
	}
	
	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value,
			WidgetId widgetId, int slotIndex) {

		String content = (String) value;

		ParameterValues parameters = slotData.getParameterValues();

		Actions actions = ApiHandler.getActions(context);
		// The candidates, in order of preference, are the user's on-click action, the system power
		// usage summary, and a plain widget refresh.
		WidgetAction widgetAction = Utils.coalesce(getOnClickParameter(parameters),
				StartActivityWidgetAction.createFrom(actions.getPowerUsageSummary()), new UpdateWidgetAction());
		PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slotIndex);

		// The user's image parameter is offered before the type's default icon.
		return new SlotValue(content, Utils.coalesce(getImageParameter(context, widgetId, parameters), icon),
				pendingIntent, content, getLabelColorParameter(parameters));
	}
	
}
