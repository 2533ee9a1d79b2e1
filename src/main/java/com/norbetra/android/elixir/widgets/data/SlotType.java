/*
 * Base for slot types: each subclass supplies an id, name and icon, reports its refresh needs,
 * computes values and declares editable parameters through addParameters. getParameters builds the
 * full list by combining the subclass's parameters with a label color parameter and, when the type
 * reports a refresh rate, a refresh rate parameter. Each helper pair adds a parameter under a
 * fixed key and reads it back from ParameterValues with that same key, so the two sides must
 * agree. Equality and hashing rest only on the id.
 */
package com.norbetra.android.elixir.widgets.data;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.params.ActionParameter;
import com.norbetra.android.elixir.widgets.params.ColorParameter;
import com.norbetra.android.elixir.widgets.params.ImageParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.RefreshRateParameter;
import com.norbetra.android.elixir.widgets.params.StringParameter;
import com.norbetra.android.util.Utils;

import java.util.List;

/**
 * Base class describing a type of a slot
 * 
 * @param <T>
 *          type of data contained by the slot
 */
public abstract class SlotType<T> {

	/**
	 * Possible return values of getLabelType; the default implementation returns LABEL_NEEDED.
	 */
	public static int LABEL_NEEDED = 1;
	public static int LABEL_HIDDEN = 2;
	public static int LABEL_OPTIONAL = 3;

	/**
	 * Key under which SlotTypes registers and finds this type, and the value SlotData stores as
	 * typeId; equals and hashCode use only this field.
	 */
	public String id;
	public TextData name;
	public IconData icon;

	protected SlotType(String id, TextData name, IconData icon) {
		this.id = id;
		this.name = name;
		this.icon = icon;
	}

	protected SlotType(String id, int nameRes, IconData image) {
		// Wraps the resource id in TextData so that both constructors store the name in the same
		// form.
		this(id, new TextData(Integer.valueOf(nameRes)), image);
	}

	public abstract RefreshData getRefreshRate(Context context, SlotData slotData);

	public abstract T getValue(Context context, WidgetId widgetId, SlotData slotData,
			Object listenerData);

	public abstract SlotValue getValue(Context context, WidgetSettings widgetSettings,
			SlotData slotData, Object listenerData, WidgetId widgetId, int slot);

	public boolean isAvailable(Context context) {
		return true;
	}

	public void displayAvailabilityInfo(Context context) {
		if (!isAvailable(context))
			UIUtil.displayAvailabilityInfo(context, R.string.msg_not_available);
	}

	public Integer getImportantMessage(Context context) {
		return null;
	}

	public int getLabelType(WidgetSettings widgetSettings) {
		return LABEL_NEEDED;
	}

	public final Parameters getParameters(Context context, SlotData slotData) {
		Parameters result = new Parameters();
		addParameters(context, result, slotData);
		addLabelColorParameter(context, result, slotData, null);
		// slotData can be null on this path, because canBeUsedInDefault passes null, so
		// addParameters and getRefreshRate receive null there.
		if (getRefreshRate(context, slotData).hasRefreshRate()) {
			addRefreshRateParamter(result);
		}
		return result;
	}

	protected void addParameters(Context context, Parameters parameters,
			SlotData slotData) {
	}

	protected void addImageParameter(Parameters parameters) {
		addImageParameter(parameters, "image", R.string.param_image);
	}

	protected void addImageParameter(Parameters parameters, String name, int titleRes) {
		parameters.addParameter(new ImageParameter(name, titleRes,
				Parameter.TYPE_OPTIONAL, 144, 144));
	}

	public IconData getImageParameter(Context context, WidgetId widgetId,
			ParameterValues parameterValues) {
		return getImageParameter(context, widgetId, parameterValues, "image");
	}

	public IconData getImageParameter(Context context, WidgetId widgetId,
			ParameterValues parameterValues, String name) {
		// The stored value is cast to Uri; a missing parameter gives null, and no icon is loaded.
		Uri uri = (Uri) parameterValues.getParameter(name);
		if (uri != null)
			return ImageParameter.getIconData(context, uri, widgetId.getType()
					.getLoadExternalImages());
		else
			return null;
	}

	protected void addLabelParameter(Parameters parameters, SlotData slotData) {
		addLabelParameter(parameters, slotData, null);
	}

	protected void addLabelParameter(Parameters parameters, SlotData slotData, Integer help) {
		parameters.addParameter(new StringParameter("label", R.string.param_label,
				Parameter.TYPE_OPTIONAL, slotData).setHelp(help));
	}

	protected CharSequence getLabelParameter(ParameterValues parameterValues,
			CharSequence coalesce) {
		// A missing label is read as an empty string before it is passed to Utils.coalesceNotEmpty
		// together with the caller's fallback.
		return Utils.coalesceNotEmpty(parameterValues.getStringParameter(
				"label", ""), coalesce);
	}

	protected void addLabelColorParameter(Context context, Parameters parameters,
			SlotData slotData, Integer initColor) {
		parameters.addParameter(new ColorParameter("labelcolor",
				R.string.param_label_color, Parameter.TYPE_OPTIONAL, slotData, initColor)
				.setDonatorsOnly());
	}

	protected Integer getLabelColorParameter(ParameterValues parameterValues) {
		// Passes null as the default, so an unset color yields null rather than a number.
		return parameterValues.getIntParameter("labelcolor", null);
	}

	protected void addOnClickParameter(Parameters parameters) {
		parameters.addParameter(new ActionParameter("onclick", R.string.param_onclick,
				Parameter.TYPE_OPTIONAL));
	}

	protected WidgetAction getOnClickParameter(ParameterValues parameterValues) {
		return (WidgetAction) parameterValues.getParameter("onclick");
	}

	protected void addRefreshRateParamter(Parameters parameters) {
		parameters.addParameter(new RefreshRateParameter("refreshrate",
				R.string.param_refreshrate, Parameter.TYPE_OPTIONAL));
	}

	protected int getRefreshRateParam(SlotData slotData, int def) {
		// def is returned when there is no slot data or when no refreshrate value is stored.
		if (slotData != null)
			return slotData.getParameterValues().getIntParameter("refreshrate",
					Integer.valueOf(def));
		else
			return def;
	}

	public boolean canBeUsedInDefault(Context context) {
		// Parameters are built with null slot data, and a type qualifies only if it is available
		// and has no mandatory parameter.
		return isAvailable(context) && !getParameters(context, null).hasMandatory();
	}

	public IntentFilter getEventIntentFilter() {
		return null;
	}

	public Uri[] getEventUris() {
		return null;
	}

	public Object registerListener(Context context, List<SlotData> slotsData) {
		return null;
	}

	public void unregisterListener(Context context, Object data) {
	}

	/**
	 * Get the key of the slot value.
	 * 
	 * @param context
	 *          context
	 * @param slotData
	 *          slot data
	 * @param widgetId
	 *          widget id
	 * @param slot
	 *          slot index
	 * @return key of the slot, "value" by default
	 */
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slot) {
		return "value";
	}

	public boolean getValueBeforeOthers() {
		return false;
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// Two types are equal when their ids match, whatever their subclasses.
		return (o != null && o instanceof SlotType<?>) ? id.equals(((SlotType<?>) o).id)
				: false;
	}

	public String toString() {
		return id;
	}

}
