/*
 * A widget action that launches an application chosen as its "application" parameter. Until one is
 * chosen it has a generic label and icon and counts as available, so it can be picked.
 * getParameters declares the parameter mandatory, which makes the picker prompt for it. The launch
 * Intent is rebuilt from the stored component name on each call. Only the parameter map is
 * serialized, and compareTo puts com.norbetra packages ahead of others before comparing labels.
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
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.ApplicationParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.IntentUtils;

public class StartApplicationAction extends WidgetAction implements Comparable<StartApplicationAction> {

	public static final Parcelable.Creator<StartApplicationAction> CREATOR = new Parcelable.Creator<StartApplicationAction>() {

		@Override
		public StartApplicationAction createFromParcel(Parcel in) {
			return new StartApplicationAction(in);
		}

		@Override
		public StartApplicationAction[] newArray(int size) {
			return new StartApplicationAction[size];
		}
	};

	public static final Stringizable.Creator<StartApplicationAction> SCREATOR = new Stringizable.Creator<StartApplicationAction>() {

		@Override
		public StartApplicationAction createFromReader(StringizableReader in) {
			return new StartApplicationAction(in);
		}

		@Override
		public StartApplicationAction[] newArray(int size) {
			return new StartApplicationAction[size];
		}
	};

	public StartApplicationAction() {
		super();
	}

	public StartApplicationAction(Parcel in) {
		// The parameter map is the only state restored. Both constructors read it with this
		// class's class loader.
		parameterValues = new ParameterValues(in.readHashMap(StartApplicationAction.class.getClassLoader()));
	}

	public StartApplicationAction(StringizableReader in) {
		parameterValues = new ParameterValues(in.readHashMap(StartApplicationAction.class.getClassLoader()));
	}

	/**
	 * True once the "application" parameter holds a value. It decides the label, icon, intent and
	 * availability.
	 */
	protected boolean isSet() {
		return getApplication() != null;
	}

	protected StartApplicationWidgetAction getApplication() {
		return (StartApplicationWidgetAction) parameterValues.getParameter("application");
	}

	@Override
	public TextData getLabel() {
		// Uses the chosen application's label, or the generic string before one is set.
		return isSet() ? new TextData(getApplication().label) : new TextData(R.string.action_start_application);
	}

	@Override
	public boolean isImageLoaded() {
		// Always false, so the picker always fetches this icon through the loader.
		return false;
	}

	@Override
	public TextData getStateText(Context context) {
		return new TextData(R.string.action_start_application_state);
	}

	@Override
	public ImageData getImage(Context context) {
		// Any failure of the icon lookup falls back to the system default app icon, as an unset
		// action also does.
		if (isSet()) {
			try {
				PackageManager manager = context.getPackageManager();
				return new ImageData(manager.getActivityIcon(getApplication().getComponentName()));
			} catch (Throwable t) {
			}
		}
		return new ImageData(android.R.drawable.sym_def_app_icon);
	}

	/**
	 * A launcher-style main intent aimed at the chosen component. FLAG_ACTIVITY_NEW_TASK allows
	 * starting it from a non-activity context. It is null when no application is set.
	 */
	protected Intent getIntent() {
		Intent intent;
		if (isSet()) {
			intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(getApplication().getComponentName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		} else {
			intent = null;
		}
		return intent;
	}

	@Override
	public boolean isAvailable(Context context) {
		// An unset action counts as available, so the picker lets the user choose it and fill the
		// parameter.
		return isSet() ? IntentUtils.hasActivity(context, getIntent()) : true;
	}

	@Override
	public void execute(Context context, WidgetId widgetId) {
		context.startActivity(getIntent());
	}

	@Override
	public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int slotIndex) {
		return PendingIntent.getActivity(context, WidgetUtil.generateRequestCode(widgetId, slotIndex), getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public Parameters getParameters(Context context) {
		// A single mandatory parameter whose key "application" matches the one read by
		// getApplication.
		return new Parameters(new ApplicationParameter("application", R.string.param_application, Parameter.TYPE_MANDATORY));
	}

	@Override
	public int compareTo(StartApplicationAction another) {
		// Example: a com.norbetra app against any other app gives -1, and the reverse gives 1.
		// When both or neither come from com.norbetra, including unset actions, the labels are
		// compared case-insensitively.
		int result = 1;

		StartApplicationWidgetAction thisApp = getApplication();
		StartApplicationWidgetAction otherApp = another.getApplication();

		// the app's own packages are sorted first
		boolean isThisMine = thisApp != null && thisApp.packageName.startsWith("com.norbetra");
		boolean isOtherMine = otherApp != null && otherApp.packageName.startsWith("com.norbetra");

		if (isThisMine && !isOtherMine) {
			result = -1;
		} else if (!isThisMine && isOtherMine) {
			result = 1;
		} else {
			result = getLabel().toString().compareToIgnoreCase(another.getLabel().toString());
		}

		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the map that both constructors read back with readHashMap.
		dest.writeMap(parameterValues.getParameterValues());
	}

	@Override
	public void writeToWriter(StringizableWriter dest) {
		dest.writeMap(parameterValues.getParameterValues());
	}

}
