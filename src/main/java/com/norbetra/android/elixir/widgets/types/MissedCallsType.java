package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

/**
 * Slot showing the number of missed calls, read through the personal add-on. A tap opens the call
 * log.
 */
public class MissedCallsType extends AbstractPersonalCountType {

	public static String ID = "MISSED_CALLS";

	public static MissedCallsType INSTANCE = new MissedCallsType();

	private MissedCallsType() {
		super(ID, R.string.slottype_missed_calls, new IconData("call", R.drawable.call),
				new IconData("call_missed", R.drawable.call_missed), "labelcolor_missed", R.string.param_label_color_missed);
	}

	@Override
	public Integer getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// -1 when the add-on gives no answer.
		return ApiHandler.getPersonal(context).getMissedCallsCount();
	}

	@Override
	protected Intent getIntent() {
		return new Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI);
	}

}
