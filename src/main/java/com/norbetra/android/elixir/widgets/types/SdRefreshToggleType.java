/*
 * Defines the singleton slot type for the media-scanner refresh toggle. It listens for media
 * scanner start and finish broadcasts so the slot redraws when a scan begins or ends. getValue
 * takes the state from the toggle that Toggles returns, ignoring previousValue.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class SdRefreshToggleType extends AbstractToggleType<StateData> {

	public static String ID = "SD_REFRESH_TOGGLE";

	public static SdRefreshToggleType INSTANCE = new SdRefreshToggleType();

	private SdRefreshToggleType() {
		super(ID, R.string.toggle_sdrefresh, new IconData("sd_refresh_on", R.drawable.sd_refresh_on));
	}

	@Override
	public IntentFilter getEventIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		// Scanner broadcasts carry a file: data URI. A filter without a scheme would not match
		// them.
		intentFilter.addDataScheme("file");
		return intentFilter;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// Takes no slot parameters, so every slot of this type gets the same toggle.
		return Toggles.getSdRefreshToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData,
			Object previousValue) {
		return getToggle(context, widgetId, slotData).getStateData();
	}
}
