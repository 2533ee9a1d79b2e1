/*
 * Holds one widget's identity, settings and last slot contents, plus refresh state persisted in a
 * SharedPreferences file named "prefs_" followed by the id. The refresh time and refresh-needed
 * flag are read lazily and cached in fields, where null means not yet loaded. setRefreshed writes
 * both to preferences and to the cache together. Instances sort by display name and can be passed
 * in a Parcel.
 */
package com.norbetra.android.elixir.widgets.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.util.Utils;

import java.io.File;

public class WidgetData implements Comparable<WidgetData>, Parcelable {

	public WidgetId id;

	public WidgetSettings settings;

	public String[] slotContents;

	private Long refreshed;

	private Boolean refreshNeeded;

	/**
	 * Loads the settings from the widget's file, which is located through its type and numeric id.
	 */
	public WidgetData(Context context, WidgetId id) {
		this.id = id;
		this.settings = new WidgetSettings(context, getWidgetFile(context));
	}

	/**
	 * Builds fresh settings from the widget type and the given size instead of reading a file.
	 */
	public WidgetData(WidgetId id, WidgetSize size) {
		this.id = id;
		this.settings = new WidgetSettings(id.type, size);
	}

	public boolean isValid() {
		return settings.isValid();
	}

	public String getName() {
		return getName(settings);
	}

	public String getName(WidgetSettings settings) {
		// Produces the size, the name, then " [ID=" and the numeric id; compareTo and toString
		// both rely on this string.
		return settings.size.toString() + " " + settings.name + " [ID=" + id.id + "]";
	}

	public long getRefreshed(Context context) {
		// Defaults to 0 when nothing was ever stored.
		if (refreshed == null) {
			refreshed = getPreferences(context).getLong("refreshed", 0L);
		}
		return refreshed;
	}

	public void setRefreshed(Context context, long refreshed, boolean refreshNeeded) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putLong("refreshed", refreshed);
		editor.putBoolean("refreshNeeded", refreshNeeded);
		// The fields are updated only after the commit, so the cache and the preferences hold the
		// same values.
		editor.commit();

		this.refreshed = refreshed;
		this.refreshNeeded = refreshNeeded;
	}

	public void setRefreshed(Context context, SlotValue[] cValues, long now, boolean refreshNeeded) {
		// The array is allocated on first use, sized to cValues; later calls overwrite it in
		// place.
		if (slotContents == null)
			slotContents = new String[cValues.length];
		for (int i = 0; i < cValues.length; i++) {
			SlotValue cValue = cValues[i];
			try {
				// A null slot value stores null; an ArrayStoreException is reported and the loop
				// continues with the next slot.
				slotContents[i] = (cValue != null ? cValue.content : null);
			} catch (ArrayStoreException e) {
				Utils.handleError(context, new Exception("Array store exception: set "
						+ (cValue != null ? cValue.content.getClass().getName() : "null") 
						+ " into " + slotContents.getClass().getName()), true, false);
			}
		}
		setRefreshed(context, now, refreshNeeded);
	}

	public boolean getRefreshNeeded(Context context) {
		if (refreshNeeded == null) {
			refreshNeeded = getPreferences(context).getBoolean("refreshNeeded", false);
		}
		return refreshNeeded;
	}

	public void log(String message) {
		Utils.logD("WIDGET[" + id + ", " + settings.size + "]: " + message);
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("prefs_" + id, Context.MODE_PRIVATE);
	}

	public File getWidgetFile(Context context) {
		return id.type.getWidgetFile(context, id.id);
	}

	@Override
	public int compareTo(WidgetData widgetData) {
		// Compares display names ignoring case, so "a" and "A" order as equal.
		return getName().compareToIgnoreCase(widgetData.getName());
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(id, flags);
		dest.writeParcelable(settings, flags);
		dest.writeValue(refreshed);
		dest.writeValue(refreshNeeded);
		dest.writeStringArray(slotContents);
	}

	public static final Parcelable.Creator<WidgetData> CREATOR = new Parcelable.Creator<WidgetData>() {
		public WidgetData createFromParcel(Parcel in) {
			return new WidgetData(in);
		}

		public WidgetData[] newArray(int size) {
			return new WidgetData[size];
		}
	};

	protected WidgetData(Parcel in) {
		id = in.readParcelable(WidgetId.class.getClassLoader());
		settings = in.readParcelable(WidgetSettings.class.getClassLoader());
		refreshed = (Long) in.readValue(Long.class.getClassLoader());
		refreshNeeded = (Boolean) in.readValue(Boolean.class.getClassLoader());
		slotContents = in.createStringArray();
	}

}
