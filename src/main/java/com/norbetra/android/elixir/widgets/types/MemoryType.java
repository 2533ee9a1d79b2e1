package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.cache.CacheData;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.information.device.memory.MemInfoData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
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
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

/**
 * Slot showing the memory or swap reading chosen by the "type" parameter, from /proc/meminfo.
 * Free memory counts cached memory as free, as MemInfoData does.
 */
public class MemoryType extends SlotType<MemInfoData> {

	public static String ID = "MEMORY";

	public static MemoryType INSTANCE = new MemoryType();

	public static String TYPE_FREE = "free";
	public static String TYPE_PERCENT = "percent";
	public static String TYPE_USED = "used";
	public static String TYPE_SWAP_FREE = "swap_free";
	public static String TYPE_SWAP_PERCENT = "swap_percent";
	public static String TYPE_SWAP_USED = "swap_used";

	/**
	 * Free memory in bytes, shared with the statusbar icon; null when /proc/meminfo has no MemFree.
	 */
	public static CacheData<Long> MEM_FREE = new CacheData<Long>() {
		@Override
		protected Long readValue(Context context) {
			MemInfoData data = MemInfoData.MEM_INFO.getValue(context, 1000L);
			return data != null && data.free >= 0 ? data.free : null;
		}
	};

	private MemoryType() {
		super(ID, R.string.slottype_memory, new IconData("memory", R.drawable.memory));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		parameters.addParameter(new ListParameter("type", R.string.param_type, Parameter.TYPE_OPTIONAL, new ListItem(TYPE_FREE,
				context.getString(R.string.memory_label_free)), new ListItem(TYPE_PERCENT, context.getString(R.string.memory_label_percent)),
				new ListItem(TYPE_USED, context.getString(R.string.memory_label_used)), new ListItem(TYPE_SWAP_FREE, context
						.getString(R.string.memory_label_swap_free)), new ListItem(TYPE_SWAP_PERCENT, context
						.getString(R.string.memory_label_swap_percent)), new ListItem(TYPE_SWAP_USED, context
						.getString(R.string.memory_label_swap_used))));
		addOnClickParameter(parameters);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(super.getRefreshRateParam(slotData, 10));
	}

	@Override
	public MemInfoData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// Every type reads the same snapshot, so all memory slots share one read of the file.
		return MemInfoData.MEM_INFO.getValue(context, 5000L);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value, WidgetId widgetId,
			int slotIndex) {
		MemInfoData data = (MemInfoData) value;
		ParameterValues parameterValues = slotData.getParameterValues();
		String type = parameterValues.getStringParameter("type", TYPE_FREE);

		Long total = MemInfoData.getMemTotal();
		Long free = data != null && data.free >= 0 ? data.free : null;
		Long swapTotal = data != null ? data.swapTotal : null;
		Long swapFree = data != null ? data.swapFree : null;

		// A reading that is missing, or swap on a device without swap, shows "-".
		String label;
		if (type.equals(TYPE_PERCENT))
			label = getPercentString(free, total);
		else if (type.equals(TYPE_USED))
			label = getSpaceString(total != null && free != null ? total - free : null);
		else if (type.equals(TYPE_SWAP_FREE))
			label = getSpaceString(data != null && data.hasSwap() ? swapFree : null);
		else if (type.equals(TYPE_SWAP_PERCENT))
			label = getPercentString(data != null && data.hasSwap() ? swapFree : null, swapTotal);
		else if (type.equals(TYPE_SWAP_USED))
			label = getSpaceString(data != null && data.hasSwap() && swapFree != null ? swapTotal - swapFree : null);
		else
			label = getSpaceString(free);

		Actions actions = ApiHandler.getActions(context);
		WidgetAction widgetAction = Utils.coalesce(getOnClickParameter(parameterValues), MyWidgetActions.getRunningData(context),
				StartActivityWidgetAction.createFrom(actions.getManageApplications()), new UpdateWidgetAction());
		PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slotIndex);

		return new SlotValue(label, icon, pendingIntent, label, getLabelColorParameter(parameterValues));
	}

	protected String getSpaceString(Long bytes) {
		return bytes != null ? StringUtil.getWidgetSpaceString(bytes, 5) : "-";
	}

	/**
	 * For example 200 MB of 1000 MB gives "20%".
	 */
	protected String getPercentString(Long value, Long total) {
		if (value == null || total == null || total == 0)
			return "-";
		return Math.round(100F * value / total) + "%";
	}

}
