package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

/**
 * Slot showing the number of unread messages, read through the personal add-on. A tap opens the
 * messaging app.
 */
public class MessagesType extends AbstractPersonalCountType {

	public static String ID = "MESSAGES";

	public static MessagesType INSTANCE = new MessagesType();

	private MessagesType() {
		super(ID, R.string.slottype_messages, new IconData("messages", R.drawable.messages),
				new IconData("messages_unread", R.drawable.messages_unread), "labelcolor_unread", R.string.param_label_color_unread);
	}

	@Override
	public Integer getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// -1 when the add-on gives no answer.
		return ApiHandler.getPersonal(context).getMessagesUnreadCount();
	}

	@Override
	protected Intent getIntent() {
		return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
	}

}
