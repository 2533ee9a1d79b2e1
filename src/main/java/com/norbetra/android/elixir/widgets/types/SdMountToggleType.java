/*
 * Defines the slot type for mounting an external-storage path, whose label can show free space.
 * Building the value takes two stages. The first getValue collects the mount state and, only when
 * mounted, the available bytes into an SdMountToggleSlotValue. The second getValue casts that raw
 * value, hands just the state to the superclass, then adds the space label and the optional "on"
 * image. Media mount and unmount broadcasts drive the updates, and getPath resolves which
 * directory every step refers to.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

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
import com.norbetra.android.elixir.widgets.params.StringParameter;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;

public class SdMountToggleType extends AbstractToggleType<SdMountToggleType.SdMountToggleSlotValue> {

	public static String ID = "SD_MOUNT_TOGGLE";

	public static SdMountToggleType INSTANCE = new SdMountToggleType();

	/**
	 * Keys of the two choices of the "label" list parameter, which are compared in the second
	 * getValue.
	 */
	protected static String LABEL_STATE = "state";

	protected static String LABEL_SPACE = "space";

	private SdMountToggleType() {
		super(ID, R.string.toggle_sdmount, new IconData("sd_mounted", R.drawable.sd_mounted));
	}

	@Override
	public IntentFilter getEventIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: data URI. An IntentFilter with actions but no data scheme
		// does not match intents that carry data, so without this line the events would never
		// arrive.
		intentFilter.addDataScheme("file");
		return intentFilter;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// The default external path is used only when a widgetId is given. With a null widgetId
		// and an empty path, the toggle receives new File("").
		return Toggles.getSdMountToggle(context, getPath(context, slotData, widgetId != null));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		OsApi osApi = ApiHandler.getOs(context);
		File sd = osApi.getExternalPath();
		// The mandatory path parameter is prefilled with the external path only when
		// IOUtils.hasDirectory accepts it. Otherwise it starts as an empty string.
		String path = IOUtils.hasDirectory(sd) ? sd.getAbsolutePath() : "";

		StringParameter param = new StringParameter("path", R.string.param_path,
				Parameter.TYPE_MANDATORY);
		parameters.addParameter(param.setValue(path));

		parameters.addParameter(new NumberParameter("max_characters", R.string.param_max_characters,
				Parameter.TYPE_OPTIONAL, slotData, 5));

		parameters.addParameter(new ListParameter("label", R.string.param_label,
				Parameter.TYPE_MANDATORY, new ListItem(LABEL_STATE,
						context.getString(R.string.sdmount_label_state)), new ListItem(LABEL_SPACE,
						context.getString(R.string.sdmount_label_space))));

		addImageParameter(parameters, "image_on", R.string.param_image_on);
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slot) {
		// Always falls back to the default external path. As a result, an empty path and an
		// explicit path equal to the default produce the same key.
		return getPath(context, slotData, true).getAbsolutePath();
	}

	@Override
	public SdMountToggleSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData,
			Object previousValue) {
		OsApi osApi = ApiHandler.getOs(context);
		File path = getPath(context, slotData, true);
		StateData stateData = Toggles.getSdMountToggle(context, path).getStateData();

		// Stays null while unmounted, and storage data is only queried for a mounted path. The
		// second getValue uses this null to skip the space label.
		Long availableSpace = null;
		if (stateData.isOn()) {
			StorageData storageData = osApi.getStorageData(path);
			availableSpace = storageData.getAvailableSpace();
		}
		return new SdMountToggleSlotValue(stateData, availableSpace);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
			Object rawValue, WidgetId widgetId, int slot) {
		SdMountToggleSlotValue value = (SdMountToggleSlotValue) rawValue;
		ParameterValues parameterValues = slotData.getParameterValues();

		// The superclass gets the plain StateData rather than the wrapper, so it renders the slot
		// like any other state toggle.
		SlotValue slotValue = super.getValue(context, widgetSettings, slotData, value.stateData, widgetId, slot);

		// When "label" is unset, LABEL_SPACE is assumed, so free space is shown by default.
		String label = parameterValues.getStringParameter("label", LABEL_SPACE);
		if (label.equals(LABEL_SPACE) && value.availableSpace != null) {
			int maxCharacters = parameterValues.getIntParameter("max_characters", 5);
			slotValue.label = StringUtil.getWidgetSpaceString(value.availableSpace, maxCharacters);
			// Appends the label to content. For example, content "abc" with label "1.2G" becomes
			// "abc|1.2G".
			slotValue.content += "|" + slotValue.label;
		}

		if (value.stateData.isOn()) {
			// The "image_on" parameter replaces the icon only while mounted and only if it
			// resolves to a value. Otherwise the superclass icon stays.
			slotValue.icon = Utils.coalesce(getImageParameter(context, widgetId, parameterValues,
					"image_on"), slotValue.icon);
		}
		return slotValue;
	}

	protected File getPath(Context context, SlotData slotData, boolean useDefaultSd) {
		String path = slotData != null ? slotData.getParameterValues().getStringParameter("path",
				"") : "";
		// A null slotData is treated as an empty path. An empty path without the default fallback
		// yields new File(""), not null.
		if (Utils.isEmpty(path) && useDefaultSd)
			return ApiHandler.getOs(context).getExternalPath();
		else
			return new File(path);
	}

	/**
	 * Carries the mount state and the nullable available space from the first getValue to the
	 * second.
	 */
	protected static class SdMountToggleSlotValue {

		protected StateData stateData;

		protected Long availableSpace;

		public SdMountToggleSlotValue(StateData stateData, Long availableSpace) {
			this.stateData = stateData;
			this.availableSpace = availableSpace;
		}
	}
}
