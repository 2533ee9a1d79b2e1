/*
 * Defines the singleton slot type for the speakerphone toggle. It redraws on phone state changes
 * and on the broadcast action defined by SpeakerphoneToggle7. getValue builds the toggle through
 * Toggles each time and returns its state. previousValue is not used.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.SpeakerphoneToggle7;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class SpeakerphoneToggleType extends AbstractToggleType<StateData> {

	public static String ID = "SPEAKERPHONE_TOGGLE";

	public static SpeakerphoneToggleType INSTANCE = new SpeakerphoneToggleType();

	private SpeakerphoneToggleType() {
		super(ID, R.string.toggle_speakerphone, new IconData("speakerphone_on",
				R.drawable.speakerphone_on));
	}

	@Override
	public IntentFilter getEventIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		// A change in call state can change the speakerphone state, so it triggers an update.
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// A second action, defined by SpeakerphoneToggle7, is added to the same filter. Either
		// broadcast causes a refresh.
		intentFilter.addAction(SpeakerphoneToggle7.ACTION);
		return intentFilter;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// No slot parameters are used, so every slot of this type shows the same toggle.
		return Toggles.getSpeakerphoneToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData,
			Object previousValue) {
		return getToggle(context, widgetId, slotData).getStateData();
	}
}
