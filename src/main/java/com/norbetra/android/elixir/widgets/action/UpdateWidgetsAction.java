/*
 * A stateless action that forces a total update through the widget update service without passing
 * any widget id, unlike UpdateWidgetAction. It holds no fields, so both creators return a new
 * instance without reading, and both write methods write nothing.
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

public class UpdateWidgetsAction extends WidgetAction {

	public static final Parcelable.Creator<UpdateWidgetsAction> CREATOR = new Parcelable.Creator<UpdateWidgetsAction>() {
		@Override
		public UpdateWidgetsAction createFromParcel(Parcel source) {
			return new UpdateWidgetsAction();
		}

		@Override
		public UpdateWidgetsAction[] newArray(int size) {
			return new UpdateWidgetsAction[size];
		}
	};

	public static final Stringizable.Creator<UpdateWidgetsAction> SCREATOR = new Stringizable.Creator<UpdateWidgetsAction>() {
		@Override
		public UpdateWidgetsAction createFromReader(StringizableReader source) {
			return new UpdateWidgetsAction();
		}

		@Override
		public UpdateWidgetsAction[] newArray(int size) {
			return new UpdateWidgetsAction[size];
		}
	};

	@Override
	public TextData getLabel() {
		return new TextData(R.string.action_update_widgets);
	}

	@Override
	public ImageData getImage(Context context) {
		return new ImageData(R.drawable.empty);
	}

	@Override
	public void execute(Context context, WidgetId widgetId) {
		// The widgetId argument is ignored; the overload without an id is called instead.
		WidgetUtil.startWidgetUpdateService(context, WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL);
	}

	@Override
	public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int slotIndex) {
		// The request code is derived from the widget and the slot, yet null is passed as the
		// target widget, so the intent names no widget while each slot still gets its own
		// PendingIntent.
		return WidgetUtil.generateWidgetUpdatePendingIntent(context,
				WidgetUtil.generateRequestCode(widgetId, slotIndex), null,
				WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nothing, which matches creators that read nothing from the Parcel or the stream.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public void writeToWriter(StringizableWriter dest) {
	}
}
