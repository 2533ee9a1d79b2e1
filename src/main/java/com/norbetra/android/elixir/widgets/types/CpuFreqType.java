/*
 * Provides the widget slot that shows the current CPU frequency as a short text label. FREQ is a
 * shared static CacheData that reads CpuApi.getCurrentFreq. CpuUsageFreqType reads the same
 * instance, so both slots draw on one cached reading. The first getValue only reads that cache.
 * The second formats the reading, or "-" when it is null, and attaches a click action taken from a
 * fallback chain.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.cache.CacheData;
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

public class CpuFreqType extends SlotType<Long>
{
	public static String ID = "CPU_FREQ";

	public static CpuFreqType INSTANCE = new CpuFreqType();

	/**
	 * Public and static so CpuUsageFreqType can reuse the same cached frequency instead of reading
	 * the CPU again.
	 */
	public static CacheData<Long> FREQ = new CacheData<Long>()
	{
		@Override
		protected Long readValue(Context context)
		{
			CpuApi cpuApi = ApiHandler.getCpu(context);
			return cpuApi.getCurrentFreq();
		}
	};

	private CpuFreqType()
	{
		super(ID, R.string.slottype_cpu_freq, new IconData("cpu_freq", R.drawable.cpu_freq));
	}

	@Override
	public boolean isAvailable(Context context)
	{
		// The type is offered only when the CPU API reports that a current frequency is readable.
		return ApiHandler.getCpu(context).hasCurrentFreq();
	}

	@Override
	public void displayAvailabilityInfo(Context context)
	{
		UIUtil.displayAvailabilityInfo(context, R.string.slottype_cpu_freq_availability);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData)
	{
		addOnClickParameter(parameters);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		// 10 is the default handed to getRefreshRateParam. The CPU usage types use the same value.
		return new RefreshData(super.getRefreshRateParam(slotData, 10));
	}

	public Long getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener)
	{
		// 5000L is passed to the cache here and by both CPU usage types, so they all read under
		// the same cache argument.
		return FREQ.getValue(context, 5000L);
	}

	@Override
	public boolean getValueBeforeOthers()
	{
		// CpuUsageFreqType returns true here as well.
		return true;
	}

	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value, WidgetId widgetId, int slotIndex)
	{
		Long freq = (Long) value;

		ParameterValues values = slotData.getParameterValues();
		// A null reading renders as "-" instead of throwing.
		String label = freq != null ? StringUtil.getShortFreqString(freq, 1) : "-";

		Actions actions = ApiHandler.getActions(context);
		// Fallback order for the click: the user's onclick parameter, then MyWidgetActions.getTop,
		// then the manage-applications activity, then a plain widget update. The same chain is
		// used in both CPU usage types.
		WidgetAction widgetAction = Utils.coalesce(getOnClickParameter(values), MyWidgetActions.getTop(context),
				StartActivityWidgetAction.createFrom(actions.getManageApplications()), new UpdateWidgetAction());

		PendingIntent intent = widgetAction.generatePendingIntent(context, widgetId, slotIndex);
		// icon is not declared in this class; it comes from SlotType. The formatted label fills
		// both text positions.
		return new SlotValue(label, icon, intent, label, getLabelColorParameter(values));
	}
}
