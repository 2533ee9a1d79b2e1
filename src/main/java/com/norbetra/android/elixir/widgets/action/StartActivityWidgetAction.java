/*
 * A widget action that launches one fixed Intent, with a label and image held only in memory.
 * createFrom builds one from a StartActivityAction and gives it the shortcut drawable. Both the
 * Parcel form and the Stringizable form carry only the intent, so a restored instance has a null
 * label and image. It counts as available whenever some activity resolves the intent.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

public class StartActivityWidgetAction extends WidgetAction {

	/**
	 * Both creators rebuild an instance from the single intent written by writeToParcel or
	 * writeToWriter.
	 */
	public static final Parcelable.Creator<StartActivityWidgetAction> CREATOR = new Parcelable.Creator<StartActivityWidgetAction>() {

		@Override
		public StartActivityWidgetAction createFromParcel(Parcel in) {
			return new StartActivityWidgetAction(in);
		}

		@Override
		public StartActivityWidgetAction[] newArray(int size) {
			return new StartActivityWidgetAction[size];
		}
	};

	public static final Stringizable.Creator<StartActivityWidgetAction> SCREATOR = new Stringizable.Creator<StartActivityWidgetAction>() {

		@Override
		public StartActivityWidgetAction createFromReader(StringizableReader in) {
			return new StartActivityWidgetAction(in);
		}

		@Override
		public StartActivityWidgetAction[] newArray(int size) {
			return new StartActivityWidgetAction[size];
		}
	};

	protected TextData label;
	protected ImageData image;
	protected Intent intent;

	public StartActivityWidgetAction(TextData label, ImageData image, Intent intent) {
		this.label = label;
		this.image = image;
		this.intent = intent;
	}

	/**
	 * Only the intent is read, so label and image stay null here.
	 */
	public StartActivityWidgetAction(Parcel in) {
		intent = in.readParcelable(Intent.class.getClassLoader());
	}

	public StartActivityWidgetAction(StringizableReader in) {
		intent = (Intent) in.readParcelable(Intent.class.getClassLoader());
	}

	@Override
	public void execute(Context context, WidgetId widgetId) {
		context.startActivity(intent);
	}

	public Intent getIntent() {
		return intent;
	}

	@Override
	public TextData getLabel() {
		return label;
	}

	@Override
	public ImageData getImage(Context context) {
		return image;
	}

	@Override
	public boolean isAvailable(Context context) {
		return IntentUtils.hasActivity(context, intent);
	}

	/**
	 * Starts nothing when no activity resolves the intent, and hands any throwable to
	 * Utils.handleError.
	 */
	public void execute(Context context) {
		try {
			if (isAvailable(context)) {
				context.startActivity(intent);
			}
		} catch (Throwable t) {
			Utils.handleError(context, t, true, true);
		}
	}

	@Override
	public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int slotIndex) {
		// The request code is derived from the widget id and the slot index. FLAG_UPDATE_CURRENT
		// makes a matching existing PendingIntent take this intent's extras.
		return PendingIntent.getActivity(context, WidgetUtil.generateRequestCode(widgetId, slotIndex), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Read order in both constructors must match: one Parcelable intent and nothing else.
		dest.writeParcelable(intent, 0);
	}

	@Override
	public void writeToWriter(StringizableWriter dest) {
		dest.writeParcelable(intent);
	}

	public static StartActivityWidgetAction createFrom(StartActivityAction action) {
		// A null action gives null, which the picker's addItem never passes in.
		return action == null ? null : new StartActivityWidgetAction(action.getLabel(), new ImageData(R.drawable.shortcut), action.getIntent());
	}

}
