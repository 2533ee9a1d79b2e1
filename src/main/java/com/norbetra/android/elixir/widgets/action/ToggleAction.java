/*
 * Adapts a Toggle into a widget button action, passing its parameter values, such as a target
 * "state", to the toggle for text, image, parameters and execution. Every method that receives a
 * Context, except generatePendingIntent, calls toggle.init(context) before it uses the toggle.
 * Serialization writes the toggle id and then the parameter map. Reading restores the map first
 * and then looks up the toggle by id together with those values. execute runs the toggle through
 * ToggleService on the spot, while the PendingIntent sends a broadcast that carries this action
 * and the widget id.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.GlobalBroadcastReceiver;
import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widgets.ToggleService;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;

public class ToggleAction extends WidgetAction {

	public static final Parcelable.Creator<ToggleAction> CREATOR = new Parcelable.Creator<ToggleAction>() {
		@Override
		public ToggleAction createFromParcel(Parcel source) {
			return new ToggleAction(source);
		}

		@Override
		public ToggleAction[] newArray(int size) {
			return new ToggleAction[size];
		}
	};

	public static final Stringizable.Creator<ToggleAction> SCREATOR = new Stringizable.Creator<ToggleAction>() {
		@Override
		public ToggleAction createFromReader(StringizableReader source) {
			return new ToggleAction(source);
		}

		@Override
		public ToggleAction[] newArray(int size) {
			return new ToggleAction[size];
		}
	};

	/**
	 * Set by the public constructor, or looked up by id with the restored parameter values when
	 * deserializing.
	 */
	protected Toggle toggle;

	public ToggleAction(Toggle toggle) {
		this.toggle = toggle;
	}

	public ToggleAction(Parcel source) {
		// The id is read first, then the map, matching writeToParcel. The map must be restored
		// before getToggle because the lookup receives those values.
		String toggleId = source.readString();
		parameterValues = new ParameterValues(source.readHashMap(ToggleAction.class.getClassLoader()));
		toggle = Toggles.getToggle(null, toggleId, parameterValues);
	}

	public ToggleAction(StringizableReader source) {
		String toggleId = source.readString();
		parameterValues = new ParameterValues(source.readHashMap(ToggleAction.class.getClassLoader()));
		toggle = Toggles.getToggle(null, toggleId, parameterValues);
	}

	public int getState() {
		// "state" may arrive as an Integer or as a String: Integer 1 returns 1, and the String "1"
		// is parsed to 1. A missing value gives STATE_UNKNOWN.
		Object obj = parameterValues.getParameter("state");
		if (obj == null)
			return Toggle.STATE_UNKNOWN;
		if (obj instanceof Integer)
			return ((Integer) obj).intValue();
		return Integer.parseInt((String) obj);
	}

	@Override
	public TextData getStateText(Context context) {
		toggle.init(context);
		return toggle.getActionStateText(parameterValues);
	}

	@Override
	public TextData getLabel() {
		return new TextData(toggle.getNameRes());
	}

	@Override
	public ImageData getImage(Context context) {
		toggle.init(context);
		// With no parameter values, the toggle's plain image is shown; otherwise the image for the
		// action state those values select.
		return parameterValues.isEmpty() ? new ImageData(toggle.getImageRes()) : new ImageData(toggle
				.getActionStateImage(parameterValues).imageRes);
	}

	@Override
	public boolean isAvailable(Context context) {
		toggle.init(context);
		return toggle.isAvailable(true);
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		toggle.init(context);
		toggle.displayAvailabilityInfo(true);
	}

	@Override
	public Integer getImportantMessage() {
		return toggle.getImportantMessage();
	}

	@Override
	public Parameters getParameters(Context context) {
		toggle.init(context);
		return toggle.getActionParameters(parameterValues);
	}

	@Override
	public void execute(Context context, WidgetId widgetId) {
		toggle.init(context);
		// Passes this action's own parameter values, so the toggle acts on the configured options
		// rather than on a widget slot.
		ToggleService.executeNotThread(context, toggle, null, parameterValues, false, false, null);
	}

	@Override
	public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int slotIndex) {
		// The request code keeps one PendingIntent per widget slot. ToggleService needs a toggle
		// slot's data, which an action has not, so the broadcast runs execute with the options.
		return PendingIntent.getBroadcast(context, WidgetUtil.generateRequestCode(widgetId, slotIndex),
				GlobalBroadcastReceiver.createExecuteActionIntent(context, this, widgetId), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public boolean canOpenSettings(Context context) {
		toggle.init(context);
		return toggle.canOpenSettings();
	}

	@Override
	public void openSettings(Context context) {
		toggle.init(context);
		toggle.openSettings();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order, toggle id and then the map, must match both reading constructors.
		dest.writeString(toggle.getId());
		dest.writeMap(parameterValues.getParameterValues());
	}

	@Override
	public void writeToWriter(StringizableWriter dest) {
		dest.writeString(toggle.getId());
		dest.writeMap(parameterValues.getParameterValues());
	}

}
