/*
 * Base for widget button actions. Subclasses supply the label, the image, an immediate execute and
 * a PendingIntent for a widget slot, and may override the defaults for availability, state text,
 * parameters and settings. Through Parcelable and Stringizable, each subclass also implements both
 * write methods, and its reading constructors must mirror them.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Parcelable;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

/**
 * Defines action executed by button provided in widget.
 * 
 */
public abstract class WidgetAction implements Parcelable, Stringizable {

	/**
	 * Starts empty. Parameterized subclasses replace it when reading from a Parcel or a stream,
	 * and write it back out.
	 */
	protected ParameterValues parameterValues = new ParameterValues();

	public abstract TextData getLabel();

	public abstract ImageData getImage(Context context);

	public abstract void execute(Context context, WidgetId widgetId);

	public abstract PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int slotIndex);

	public boolean isAvailable(Context context) {
		return true;
	}

	public boolean isImageLoaded() { return true; }

	public TextData getStateText(Context context) {
		return new TextData("");
	}

	public void displayAvailabilityInfo(Context context) {
		// Shows the generic not-available message only when isAvailable returns false, so a
		// subclass that overrides isAvailable gets this check without overriding this method.
		if (!isAvailable(context))
			UIUtil.displayAvailabilityInfo(context, R.string.msg_not_available);
	}

	public Integer getImportantMessage() {
		return null;
	}

	public ParameterValues getParameterValues() {
		return parameterValues;
	}

	/**
	 * The default is an empty Parameters, meaning the action needs no configuration.
	 */
	public Parameters getParameters(Context context) {
		return new Parameters();
	}

	public boolean canOpenSettings(Context context) {
		return false;
	}

	public void openSettings(Context context) {
	}

}
