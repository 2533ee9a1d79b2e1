/*
 * Provides the widget slot for the clear-cache toggle, whose label shows either the app cache size
 * or the free internal storage. The first getValue collects three things into a
 * ClearCacheToggleSlotValue: the toggle state from Toggles, the package cache size, and the
 * available space on the internal memory path. The second getValue takes that holder, lets the
 * parent build a SlotValue from the state alone, and then replaces the label with a size string
 * chosen by the "label" parameter. The only instance is INSTANCE, because the constructor is
 * private.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.OsApi;
import com.norbetra.android.elixir.version.data.StorageData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class ClearCacheToggleType extends AbstractToggleType<ClearCacheToggleType.ClearCacheToggleSlotValue>
{
	public static String ID = "CLEAR_CACHE_TOGGLE";

	public static ClearCacheToggleType INSTANCE = new ClearCacheToggleType();

	protected static String LABEL_CACHE_SIZE = "cache";

	protected static String LABEL_INTERNAL_FREE = "internal";

	/**
	 * Carries the state and both sizes from the data step to the render step, so one fetch serves
	 * the whole render. Both Longs are filled from primitive longs in getValue, so on that path
	 * they are never null.
	 */
	protected static class ClearCacheToggleSlotValue
	{
		protected StateData stateData;

		protected Long cacheSize;

		protected Long internalSpace;

		protected ClearCacheToggleSlotValue(StateData stateData, Long cacheSize, Long internalSpace)
		{
			this.stateData = stateData;
			this.cacheSize = cacheSize;
			this.internalSpace = internalSpace;
		}
	}

	private ClearCacheToggleType()
	{
		super(ID, R.string.toggle_clear_cache, new IconData("clear_cache", R.drawable.clear_cache));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData)
	{
		// The default of 5 characters here must match the default read back in the render
		// getValue. If they differ, a slot saved without this optional value renders differently
		// from what the editor showed.
		parameters.addParameter(new NumberParameter("max_characters", R.string.param_max_characters, Parameter.TYPE_OPTIONAL, slotData, 5));

		// The stored value is the item key, LABEL_CACHE_SIZE or LABEL_INTERNAL_FREE. The render
		// step compares it against LABEL_INTERNAL_FREE.
		parameters.addParameter(new ListParameter("label", R.string.param_label, Parameter.TYPE_MANDATORY, new ListItem(LABEL_CACHE_SIZE, context.getString(R.string.toggle_clear_cache_label_cache)),
			new ListItem(LABEL_INTERNAL_FREE, context.getString(R.string.toggle_clear_cache_label_internal))));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		// 1800 is the default handed to getRefreshRateParam.
		return new RefreshData(super.getRefreshRateParam(slotData, 1800));
	}

	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData)
	{
		return Toggles.getClearCacheToggle(context);
	}

	public ClearCacheToggleSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener)
	{
		// Reads the state from the same Toggles source that getToggle returns, so the state shown
		// matches the toggle that gets switched.
		StateData stateData = Toggles.getClearCacheToggle(context).getStateData();

		// Cache size
		long cacheSize = ApiHandler.getPackage(context).getCacheSize();

		// Free internal space
		OsApi osApi = ApiHandler.getOs(context);
		// Only the internal memory path is queried. The value kept is its available space, not its
		// total size.
		StorageData storageData = osApi.getStorageData(osApi.getInternalMemoryPath());
		long internalSpace = storageData.getAvailableSpace();

		return new ClearCacheToggleSlotValue(stateData, cacheSize, internalSpace);
	}

	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value, WidgetId widgetId, int slotIndex)
	{
		ClearCacheToggleSlotValue valueData = (ClearCacheToggleSlotValue) value;

		ParameterValues values = slotData.getParameterValues();
		int maxCharacters = values.getIntParameter("max_characters", 5);
		String label = values.getStringParameter("label", LABEL_CACHE_SIZE);

		// The parent builds the icon, content and intent from the toggle state only. This method
		// then overwrites the label.
		SlotValue slotValue = super.getValue(context, widgetSettings, slotData, valueData.stateData, widgetId, slotIndex);

		// Any other stored value, including the default LABEL_CACHE_SIZE, shows the cache size.
		if (label.equals(LABEL_INTERNAL_FREE))
			slotValue.label = StringUtil.getWidgetSpaceString(valueData.internalSpace, maxCharacters);
		else
			slotValue.label = StringUtil.getWidgetSpaceString(valueData.cacheSize, maxCharacters);

		// Content is joined to the new label with a pipe, so content "A" with label "B" becomes
		// "A|B". This must run after the label is set above.
		slotValue.content = slotValue.content + "|" + slotValue.label;
		return slotValue;
	}

}
