/*
 * Provides the widget slot that shows CPU usage as a percentage. PERCENT is a shared static
 * CacheData that reads CpuTimes through CpuApi and yields null when CpuTimes reports no data.
 * CpuUsageFreqType reads the same instance. The first getValue only reads the cache. The second
 * renders the number with a "%" sign, or "-" for null, and attaches a click action from the same
 * fallback chain as the other CPU types.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.cache.CacheData;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.information.device.cpu.CpuTimes;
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

public class CpuUsageType extends SlotType<Integer>
{
	public static String ID = "CPU_USAGE";

	public static CpuUsageType INSTANCE = new CpuUsageType();

	/**
	 * Public and static so CpuUsageFreqType can multiply this same cached percentage by the cached
	 * frequency.
	 */
	public static CacheData<Integer> PERCENT = new CacheData<Integer>()
	{

		@Override
		protected Integer readValue(Context context)
		{
			CpuApi cpuApi = ApiHandler.getCpu(context);
			CpuTimes cpuTimes = cpuApi.getCpuTimes();
			// When hasData is false the cache returns null instead of a percentage. Both render
			// steps show that as "-".
			return cpuTimes.hasData() ? cpuTimes.getPercent() : null;
		}
	};

	private CpuUsageType()
	{
		super(ID, R.string.slottype_cpu_usage, new IconData("cpu_usage", R.drawable.cpu_usage));
	}

	@Override
	public boolean isAvailable(Context context)
	{
		// The type is offered only when proc stat is readable, because usage is computed from
		// CpuTimes.
		return ApiHandler.getCpu(context).hasProcStat();
	}

	@Override
	public void displayAvailabilityInfo(Context context)
	{
		UIUtil.displayAvailabilityInfo(context, R.string.slottype_cpu_usage_availability);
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

	public Integer getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener)
	{
		// Uses the same 5000L cache argument as the frequency types.
		return PERCENT.getValue(context, 5000L);
	}

	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value, WidgetId widgetId, int slotIndex)
	{
		Integer v = (Integer) value;

		ParameterValues values = slotData.getParameterValues();
		// For example, 37 renders as "37%" and null renders as "-".
		String label = v != null ? v + "%" : "-";

		Actions actions = ApiHandler.getActions(context);
		// Fallback order for the click: the user's onclick parameter, then MyWidgetActions.getTop,
		// then the manage-applications activity, then a plain widget update.
		WidgetAction widgetAction = Utils.coalesce(getOnClickParameter(values), MyWidgetActions.getTop(context),
				StartActivityWidgetAction.createFrom(actions.getManageApplications()), new UpdateWidgetAction());

		PendingIntent intent = widgetAction.generatePendingIntent(context, widgetId, slotIndex);
		// icon comes from SlotType. The label fills both text positions.
		return new SlotValue(label, icon, intent, label, getLabelColorParameter(values));
	}

}
