/*
 * Exposes the mobile data toggle as a widget slot type through one shared instance. The slot is
 * tied to the secure "mobile_data" setting as its event source. It keeps no state of its own:
 * every value request looks the toggle up in Toggles and returns that toggle's current state.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class MobileDataToggleType extends AbstractToggleType<StateData> {

	public static String ID = "MOBILE_DATA_TOGGLE";

	/**
	 * Single shared instance; the constructor is private, so no other instance can be made.
	 */
	public static MobileDataToggleType INSTANCE = new MobileDataToggleType();

	private MobileDataToggleType() {
		super(ID, R.string.toggle_mobile_data, new IconData("mobile_data_on", R.drawable.mobile_data_on));
	}

	@Override
	public Uri[] getEventUris() {
		// The content URI of the secure mobile_data setting; changes to this setting are the
		// events this type declares.
		return new Uri[] {Settings.Secure.getUriFor("mobile_data")};
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// Passes true, as the other toggle types here do when their state changes through outside
		// events.
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getMobileDataToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// The toggle is looked up again on every call, so the state is never stale; the listener
		// argument is ignored.
		return getToggle(context, widgetId, slotData).getStateData();
	}

}
