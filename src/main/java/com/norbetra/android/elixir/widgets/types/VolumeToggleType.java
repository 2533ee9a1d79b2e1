/*
 * Presents one audio stream's volume as a toggle slot, with the stream picked per slot from the
 * streams AudioApi reports. The stream number is stored as a string, parsed by getStreamParam, and
 * used both to fetch the toggle and as the slot key. Volume settings URIs drive refreshes, and on
 * newer platforms phone state broadcasts do as well. The longer getValue takes the superclass
 * result and lets a user image override its icon.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.AudioApi;
import com.norbetra.android.elixir.version.data.StreamData;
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
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class VolumeToggleType extends AbstractToggleType<StateData> {

	private VolumeToggleType() {
		super(ID, R.string.toggle_volume, new IconData("volume", R.drawable.volume));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		AudioApi audioApi = ApiHandler.getAudio(context);
		ListParameter streamParameter = new ListParameter("stream", R.string.param_stream, Parameter.TYPE_MANDATORY);
		// Options are built at parameter time from whatever streams the current AudioApi returns,
		// each stored as the decimal text of its stream type.
		for (StreamData streamData : audioApi.getStreamData())
			streamParameter.addOption(new ListItem(Integer.toString(streamData.getType()), streamData.getName()));
		parameters.addParameter(streamParameter);
		addImageParameter(parameters);
	}

	public static String ID = "VOLUME";

	public static VolumeToggleType INSTANCE = new VolumeToggleType();

	public Uri[] getEventUris() {
		// Builds one settings URI per name in VOLUME_SETTINGS, in the same order, so each volume
		// setting is covered.
		Uri[] result = new Uri[Settings.System.VOLUME_SETTINGS.length];
		for (int i = 0; i < result.length; i++)
			result[i] = Settings.System.getUriFor(Settings.System.VOLUME_SETTINGS[i]);
		return result;
	}

	public IntentFilter getEventIntentFilter() {
		// Below Ice Cream Sandwich no filter is returned, so callers must accept null here.
		if (Utils.hasApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			return intentFilter;
		} else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getVolumeToggle(context, getStreamParam(slotData));
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slotIndex) {
		// The key is the stream number as text, so two slots on the same stream share a key. A
		// missing or unparseable parameter gives the key for STREAM_RING.
		return Integer.toString(getStreamParam(slotData));
	}

	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object data) {
		return this.getToggle(context, widgetId, slotData).getStateData();
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object data,
			WidgetId widgetId, int slotIndex) {
		// The superclass builds the full slot value first, and only its icon is replaced
		// afterwards.
		SlotValue slotValue = super.getValue(context, widgetSettings, slotData, data, widgetId, slotIndex);
		ParameterValues parameters = slotData.getParameterValues();
		// The user's image comes first, with the toggle's own icon kept as the fallback candidate.
		slotValue.icon = Utils.coalesce(getImageParameter(context, widgetId, parameters), slotValue.icon);
		return slotValue;
	}

	protected int getStreamParam(SlotData slotData) {
		int stream;
		try {
			ParameterValues parameters = slotData.getParameterValues();
			// With no stored value, parseInt(null) throws NumberFormatException, so an unset
			// parameter falls through to STREAM_RING just as unparseable text does.
			stream = Integer.parseInt(parameters.getStringParameter("stream", null));
		} catch (Exception e) {
			stream = AudioManager.STREAM_RING;
		}
		return stream;
	}

}
