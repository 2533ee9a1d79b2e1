/*
 * Provides the widget slot that estimates the CPU frequency actually in use, by scaling the
 * current frequency by the usage percentage. It reads the two shared caches, CpuUsageType.PERCENT
 * and CpuFreqType.FREQ, with the same 5000L argument those types use, so the three slots share
 * their readings. The render step formats the product exactly as CpuFreqType formats a raw
 * frequency, with the same click fallback chain.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.CpuApi;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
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

public class CpuUsageFreqType extends SlotType<Long>
{
	public static String ID = "CPU_USAGE_FREQ";

	public static CpuUsageFreqType INSTANCE = new CpuUsageFreqType();

	private CpuUsageFreqType()
	{
		super(ID, R.string.slottype_cpu_usage_freq, new IconData("cpu_usage_freq", R.drawable.cpu_usage_freq));
	}

	@Override
	public boolean isAvailable(Context context)
	{
		CpuApi cpuApi = ApiHandler.getCpu(context);
		// The value combines both readings, so both must be available.
		return cpuApi.hasProcStat() && cpuApi.hasCurrentFreq();
	}

	@Override
	public void displayAvailabilityInfo(Context context)
	{
		// Uses the generic device-dependent message rather than a message specific to this type.
		UIUtil.displayAvailabilityInfo(context, R.string.msg_device_dependent);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData)
	{
		addOnClickParameter(parameters);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		return new RefreshData(super.getRefreshRateParam(slotData, 10));
	}

	public Long getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener)
	{
		Integer percent = CpuUsageType.PERCENT.getValue(context, 5000L);
		Long freq = CpuFreqType.FREQ.getValue(context, 5000L);

		// Dividing by 100. makes the product a double before rounding. For example, freq 1500000
		// at 40 percent gives 60000000 / 100. = 600000.0, which rounds to 600000. If either
		// reading is null the result is null, which renders as "-".
		return percent != null && freq != null ? Math.round(freq * percent / 100.) : null;
	}

	@Override
	public boolean getValueBeforeOthers()
	{
		// CpuFreqType returns true as well.
		return true;
	}

	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value, WidgetId widgetId, int slotIndex)
	{
		Long freq = (Long) value;

		ParameterValues values = slotData.getParameterValues();
		// Formatted with the same helper and precision as CpuFreqType, so the estimate reads like
		// a frequency.
		String label = freq != null ? StringUtil.getShortFreqString(freq, 1) : "-";

		Actions actions = ApiHandler.getActions(context);
		// Fallback order for the click: the user's onclick parameter, then MyWidgetActions.getTop,
		// then the manage-applications activity, then a plain widget update.
		WidgetAction widgetAction = Utils.coalesce(getOnClickParameter(values), MyWidgetActions.getTop(context),
				StartActivityWidgetAction.createFrom(actions.getManageApplications()), new UpdateWidgetAction());

		PendingIntent intent = widgetAction.generatePendingIntent(context, widgetId, slotIndex);
		return new SlotValue(label, icon, intent, label, getLabelColorParameter(values));
	}
}
