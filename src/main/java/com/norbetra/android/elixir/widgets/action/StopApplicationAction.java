/*
 * Stops the app chosen through a mandatory "application" parameter, whose value is a
 * StartApplicationWidgetAction stored in the inherited parameter values. Until that value is set,
 * the label and icon are generic; once set, both come from the chosen app. execute asks the
 * ApiHandler activity helper to stop that package, and if the helper reports false, it opens the
 * app's details intent instead. Only the parameter map is serialized, so the chosen app travels
 * inside it.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.ApplicationParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class StopApplicationAction extends WidgetAction implements Comparable<StopApplicationAction> {

	public static final Parcelable.Creator<StopApplicationAction> CREATOR = new Parcelable.Creator<StopApplicationAction>() {
		@Override
		public StopApplicationAction createFromParcel(Parcel source) {
			return new StopApplicationAction(source);
		}

		@Override
		public StopApplicationAction[] newArray(int size) {
			return new StopApplicationAction[size];
		}
	};

	public static final Stringizable.Creator<StopApplicationAction> SCREATOR = new Stringizable.Creator<StopApplicationAction>() {
		@Override
		public StopApplicationAction createFromReader(StringizableReader source) {
			return new StopApplicationAction(source);
		}

		@Override
		public StopApplicationAction[] newArray(int size) {
			return new StopApplicationAction[size];
		}
	};

	public StopApplicationAction() {
		super();
	}

	public StopApplicationAction(Parcel source) {
		// The parameter map is read with this class's loader so that the
		// StartApplicationWidgetAction nested inside it can be rebuilt.
		parameterValues = new ParameterValues(source.readHashMap(StopApplicationAction.class.getClassLoader()));
	}

	public StopApplicationAction(StringizableReader source) {
		parameterValues = new ParameterValues(source.readHashMap(StopApplicationAction.class.getClassLoader()));
	}

	/**
	 * True once the "application" parameter holds a value; getLabel, getImage and execute all
	 * branch on this check.
	 */
	protected boolean isSet() {
		return getApplication() != null;
	}

	protected StartApplicationWidgetAction getApplication() {
		// Expects the value under "application" to be a StartApplicationWidgetAction; a value of
		// any other type throws ClassCastException here.
		return (StartApplicationWidgetAction) parameterValues.getParameter("application");
	}

	@Override
	public TextData getLabel() {
		return isSet() ? new TextData(getApplication().label) : new TextData(R.string.action_stop_application);
	}

	@Override
	public boolean isImageLoaded() { return false; }

	@Override
	public TextData getStateText(Context context) {
		return new TextData(R.string.action_stop_application_state);
	}

	@Override
	public ImageData getImage(Context context) {
		if (isSet()) {
			// Failures are swallowed so that control falls through to the default app icon below,
			// the same result as when no app is set.
			try {
				PackageManager pm = context.getPackageManager();
				return new ImageData(pm.getActivityIcon(getApplication().getComponentName()));
			} catch (Throwable t) {
				// Ignore
			}
		}
		return new ImageData(android.R.drawable.sym_def_app_icon);
	}

	protected Intent getIntent() {
		return null;
	}

	@Override
	public boolean isAvailable(Context context) {
		return true;
	}

	@Override
	public void execute(Context context, WidgetId widgetId) {
		if (isSet()) {
			String packageName = getApplication().packageName;
			// stopProcess returning false leads to opening the details intent that the ApiHandler
			// provider builds for the same package name.
			if (!ApiHandler.getActivity(context).stopProcess(packageName)) {
				Intent i = ApiHandler.getProvider(context).getApplicationDetailsIntent(packageName);
				context.startActivity(i);
			}
		}
	}

	@Override
	public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int slotIndex) {
		return null;
	}

	@Override
	public Parameters getParameters(Context context) {
		// Declares the single mandatory parameter; its key "application" must match the key that
		// getApplication reads.
		return new Parameters(new ApplicationParameter("application", R.string.param_application,
				Parameter.TYPE_MANDATORY));
	}

	@Override
	public int compareTo(StopApplicationAction o) {
		// Compares the string forms of the labels ignoring case, so an action with no app set is
		// ordered by its generic label.
		return getLabel().toString().compareToIgnoreCase(o.getLabel().toString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes only the parameter map; both reading constructors read it back with readHashMap.
		dest.writeMap(parameterValues.getParameterValues());
	}

	@Override
	public void writeToWriter(StringizableWriter dest) {
		dest.writeMap(parameterValues.getParameterValues());
	}

}
