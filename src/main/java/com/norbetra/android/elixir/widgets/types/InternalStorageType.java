/*
 * Supplies a widget slot that shows the free space of the internal storage. The first getValue
 * asks the OS API for the storage data at the internal memory path and returns the available space
 * as a Long. The second getValue turns that Long into a SlotValue: it formats the text, picks a
 * click action and builds its PendingIntent. A separate static PERCENT cache reads the same
 * storage's level percent. Only the single INSTANCE is created, since the constructor is private.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.cache.CacheData;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.Utils;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.OsApi;
import com.norbetra.android.elixir.version.data.StorageData;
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

/**
 * The Long type argument is the raw available-space value that the first getValue produces and the
 * second getValue receives as its Object value.
 */
public class InternalStorageType extends SlotType<Long> {

	public static String ID = "INTERNAL_STORAGE";
	public static InternalStorageType INSTANCE = new InternalStorageType();

	/**
	 * Available share of the internal storage in percent, shared with the statusbar icon; null
	 * when the storage is not available.
	 */
	public static CacheData<Integer> PERCENT = new CacheData<Integer>() {
		@Override
		protected Integer readValue(Context context) {
			OsApi osApi = ApiHandler.getOs(context);
			int percent = osApi.getStorageData(osApi.getInternalMemoryPath()).getLevelPercent();
			// getLevelPercent returning -1 becomes null so that the cache holds no value; any
			// other result, such as 42, is boxed and returned as is.
			return percent != -1 ? percent : null;
		}
	};

	private InternalStorageType() {
		super(ID, R.string.slottype_internal, new IconData("internal", R.drawable.internal));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData data) {
		// Optional, and leaving it unset selects the fallbacks below. The refresh rate parameter
		// is added by SlotType.getParameters.
		addOnClickParameter(parameters);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data) {
		// The interval comes from the slot's refresh rate parameter, with 60 passed to
		// getRefreshRateParam alongside the slot data.
		return new RefreshData(super.getRefreshRateParam(data, 60));
	}

	@Override
	public Long getValue(Context context, WidgetId widgetId, SlotData data, Object savedValue) {
		OsApi osApi = ApiHandler.getOs(context);
		StorageData internalStorageData = osApi.getStorageData(osApi.getInternalMemoryPath());
		// savedValue is ignored, so each call reads fresh storage data instead of reusing an
		// earlier result.
		return internalStorageData.getAvailableSpace();
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData data, Object value, WidgetId widgetId, int slot) {
		// Unboxing requires value to be a non-null Long; null would throw NullPointerException and
		// any other type ClassCastException.
		long availableSpace = (Long) value;
		String currentMemory = StringUtil.getWidgetSpaceString(availableSpace, 5);
		ParameterValues parameterValues = data.getParameterValues();

		Actions actions = ApiHandler.getActions(context);
		// The candidates are listed in priority order: the user's on-click parameter, then the
		// applications action, then the system manage-applications screen, and finally a plain
		// widget update.
		WidgetAction onclick = Utils.coalesce(getOnClickParameter(parameterValues), MyWidgetActions.getApplications(context),
				StartActivityWidgetAction.createFrom(actions.getManageApplications()), new UpdateWidgetAction());
		// The intent is built for this widget and slot, so a tap is routed back to this exact
		// slot.
		PendingIntent pendingIntent = onclick.generatePendingIntent(context, widgetId, slot);

		// The formatted space string serves as both the label and the content.
		return new SlotValue(currentMemory, icon, pendingIntent, currentMemory, getLabelColorParameter(parameterValues));
	}

}
