/*
 * A stateless action that forces a total update of the widget it sits on, either right away
 * through execute or later through a PendingIntent for that widget. It holds no fields, so both
 * creators return a new instance without reading anything, and both write methods write nothing.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;

public class UpdateWidgetAction extends WidgetAction {

	public static final Parcelable.Creator<UpdateWidgetAction> CREATOR = new Parcelable.Creator<UpdateWidgetAction>() {
		@Override
		public UpdateWidgetAction createFromParcel(Parcel source) {
			return new UpdateWidgetAction();
		}

		@Override
		public UpdateWidgetAction[] newArray(int size) {
			return new UpdateWidgetAction[size];
		}
	};

	public static final Stringizable.Creator<UpdateWidgetAction> SCREATOR = new Stringizable.Creator<UpdateWidgetAction>() {
		@Override
		public UpdateWidgetAction createFromReader(StringizableReader source) {
			return new UpdateWidgetAction();
		}

		@Override
		public UpdateWidgetAction[] newArray(int size) {
			return new UpdateWidgetAction[size];
		}
	};

	@Override
	public TextData getLabel() {
		return new TextData(R.string.action_update_widget);
	}

	@Override
	public ImageData getImage(Context context) {
		return new ImageData(R.drawable.empty);
	}

	@Override
	public void execute(Context context, WidgetId widgetId) {
		// Passes the given widget id, so only that widget is updated, at the same FORCE_TOTAL
		// level the PendingIntent uses.
		WidgetUtil.startWidgetUpdateService(context, widgetId, WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL);
	}

	@Override
	public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int slotIndex) {
		// slotIndex is not used here; the PendingIntent is built from the widget id and the update
		// level alone, unlike the actions that derive a request code from the slot.
		return WidgetUtil.generateWidgetUpdatePendingIntent(context, widgetId,
				WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nothing, which matches creators that read nothing from the Parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	/**
	 * Likewise empty for the stream form, so the serialized entry carries only what the
	 * surrounding writer adds.
	 */
	@Override
	public void writeToWriter(StringizableWriter dest) {
	}
}
