/*
 * Describes one launchable activity by its label, package and class name. From these it builds a
 * launcher intent, which it starts directly, wraps in a per-slot PendingIntent, or checks to see
 * whether it still resolves. getIntent backs all three paths, so they always target the same
 * component. Instances travel through a Parcel or a Stringizable stream. Both write package,
 * activity and label in that order, and each reading constructor must read them back in the same
 * order. compareTo puts packages with the app's own name prefix first and then sorts by label,
 * ignoring case.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.IntentUtils;

public class StartApplicationWidgetAction extends WidgetAction implements Comparable<StartApplicationWidgetAction> {

	public static final Parcelable.Creator<StartApplicationWidgetAction> CREATOR = new Parcelable.Creator<StartApplicationWidgetAction>() {
		@Override
		public StartApplicationWidgetAction createFromParcel(Parcel source) {
			return new StartApplicationWidgetAction(source);
		}

		@Override
		public StartApplicationWidgetAction[] newArray(int size) {
			return new StartApplicationWidgetAction[size];
		}
	};

	public static final Stringizable.Creator<StartApplicationWidgetAction> SCREATOR = new Stringizable.Creator<StartApplicationWidgetAction>() {
		@Override
		public StartApplicationWidgetAction createFromReader(StringizableReader source) {
			return new StartApplicationWidgetAction(source);
		}

		@Override
		public StartApplicationWidgetAction[] newArray(int size) {
			return new StartApplicationWidgetAction[size];
		}
	};

	/**
	 * Kept as a plain string: getLabel wraps it in a new TextData on each call, while compareTo
	 * and StopApplicationAction read it directly.
	 */
	protected String label;
	protected String packageName;
	protected String activityName;

	public StartApplicationWidgetAction(String label, String packageName, String activityName) {
		super();
		this.label = label;
		this.packageName = packageName;
		this.activityName = activityName;
	}

	/**
	 * The read order of package, activity, label must match writeToParcel, or the fields come back
	 * swapped.
	 */
	public StartApplicationWidgetAction(Parcel source) {
		packageName = source.readString();
		activityName = source.readString();
		label = source.readString();
	}

	public StartApplicationWidgetAction(StringizableReader source) {
		packageName = source.readString();
		activityName = source.readString();
		label = source.readString();
	}

	/**
	 * Built fresh on each call from the two name fields; getImage, getIntent and
	 * StopApplicationAction's icon lookup all go through it.
	 */
	public ComponentName getComponentName() {
		return new ComponentName(packageName, activityName);
	}

	@Override
	public TextData getLabel() {
		return new TextData(label);
	}

	@Override
	public boolean isImageLoaded() { return false; }

	@Override
	public ImageData getImage(Context context) {
		// Any failure while looking up the icon, such as a package that is no longer installed,
		// falls back to the platform's default app icon instead of propagating.
		try {
			PackageManager pm = context.getPackageManager();
			return new ImageData(pm.getActivityIcon(getComponentName()));
		} catch (Throwable t) {
			return new ImageData(android.R.drawable.sym_def_app_icon);
		}
	}

	protected Intent getIntent() {
		Intent i = new Intent(Intent.ACTION_MAIN, null);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setComponent(getComponentName());
		// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a non-activity
		// context, as execute may be. RESET_TASK_IF_NEEDED brings an existing task of that app
		// back to its launch state.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return i;
	}

	@Override
	public boolean isAvailable(Context context) {
		return IntentUtils.hasActivity(context, getIntent());
	}

	@Override
	public void execute(Context context, WidgetId widgetId) {
		context.startActivity(getIntent());
	}

	@Override
	public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int slotIndex) {
		// FLAG_UPDATE_CURRENT reuses a PendingIntent that already exists for this request code and
		// updates it with the new intent's extras, rather than creating a second one.
		return PendingIntent.getActivity(context, WidgetUtil.generateRequestCode(widgetId, slotIndex), getIntent(),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public int compareTo(StartApplicationWidgetAction o) {
		// Example: an own-prefix package compared with "org.example" gives -1, so it sorts first,
		// and the reverse pair gives 1. Two packages on the same side fall back to label order
		// ignoring case, so "alarm" sorts before "Browser".
		boolean thisMy = packageName.startsWith("com.norbetra");
		boolean oMy = o.packageName.startsWith("com.norbetra");
		if (thisMy && !oMy)
			return -1;
		else if (!thisMy && oMy)
			return 1;
		else
			return label.toString().compareToIgnoreCase(o.label.toString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must keep the order package, activity, label that both reading constructors expect.
		dest.writeString(packageName);
		dest.writeString(activityName);
		dest.writeString(label);
	}

	@Override
	public void writeToWriter(StringizableWriter dest) {
		dest.writeString(packageName);
		dest.writeString(activityName);
		dest.writeString(label);
	}

}
