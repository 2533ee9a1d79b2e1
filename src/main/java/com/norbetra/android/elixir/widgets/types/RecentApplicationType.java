/*
 * Shows the app at a chosen position in the recent-tasks list as a launchable widget slot. The
 * position comes from the "index" parameter and counts from 1. getKey and the first getValue both
 * read ApiHandler's recent-task list. getValue turns the package into a RecentApplicationSlotValue
 * holding the label and icon, and the second getValue turns that state into a SlotValue that
 * launches the app. Package add and remove broadcasts trigger re-evaluation, alongside a refresh
 * rate whose default of 60 is handed to getRefreshRateParam. The single INSTANCE is the only
 * object, since the constructor is private.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.RecentTaskData;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.Utils;

import java.util.List;

public class RecentApplicationType extends SlotType<RecentApplicationType.RecentApplicationSlotValue>
{

	public static String ID = "RECENT_APPLICATION";

	public static RecentApplicationType INSTANCE = new RecentApplicationType();

	private RecentApplicationType()
	{
		// The platform's generic app icon is the type's default icon; the per-slot icon falls back
		// to it as well.
		super(ID, R.string.slottype_recent_application, new IconData(null, android.R.drawable.sym_def_app_icon));
	}

	@Override
	public int getLabelType(WidgetSettings settings)
	{
		if (settings.hideAppLabels)
			return LABEL_HIDDEN;
		
		return LABEL_NEEDED;
	}

	@Override
	protected void addParameters(Context context, Parameters params, SlotData slotData)
	{
		// Position in the recent list, counting from 1; for example, 1 is the first entry, and
		// values below 1 are rejected by setMin.
		params.addParameter(new NumberParameter("index", R.string.param_index, Parameter.TYPE_MANDATORY, slotData, 1).setMin(1));
	}

	@Override
	public IntentFilter getEventIntentFilter()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Package broadcasts carry a "package:" data URI, and an IntentFilter with no data scheme
		// never matches intents that have data, so without this line the slot would not update on
		// installs or removals.
		filter.addDataScheme("package");
		return filter;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		return new RefreshData(true, getRefreshRateParam(slotData, 60));
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widget, int slotIndex)
	{
		int index = getIndex(context, slotData);

		String key = null;
		// The key is the package name at that position, so the slot changes key whenever a
		// different app moves into it; an index past the end of the list gives "".
		List<RecentTaskData> tasks = ApiHandler.getActivity(context).getRecentTasks(true);
		if (tasks.size() < index)
			key = "";
		else
		{
			// Converts the 1-based index to 0-based; for example, index 3 with only 2 recent tasks
			// takes the "" branch above instead.
			RecentTaskData task = tasks.get(index - 1);
			key = task.getPackageName();
		}

		return key;
	}

	@Override
	public RecentApplicationSlotValue getValue(Context context, WidgetId widget, SlotData slotData, Object oldState)
	{
		int index = getIndex(context, slotData);

		RecentApplicationSlotValue state = null;
		List<RecentTaskData> tasks = ApiHandler.getActivity(context).getRecentTasks(true);
		// A null state, caused by too few tasks or an unknown package, is rendered as an empty
		// slot by the second getValue.
		if (tasks.size() < index)
			state = null;
		else
		{
			RecentTaskData task = tasks.get(index - 1);
			String packageName = task.getPackageName();
			ApplicationData app = ApiHandler.getPackage(context).getApplication(packageName);
			if (app == null)
				state = null;
			else
			{
				CharSequence label = app.getName();
				IconData result = new IconData(null, android.R.drawable.sym_def_app_icon);
				Uri uri = null;
				// The icon URI is used only while the loadAppIcons preference is false; when the
				// preference is true, or the URI is null, the drawable is loaded from the package
				// manager instead.
				if (!PreferencesUtil.getBoolean(context, "loadAppIcons", false))
					uri = app.getIconUri();
				if (uri != null)
					result = new IconData(uri);
				else
				{
					Drawable icon = app.getInfo().loadIcon(context.getPackageManager());
					// Drawables that are not bitmaps leave the generic default icon in place.
					if ((icon != null) && (icon instanceof BitmapDrawable))
					{
						Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
						// For example, a 48x48 ARGB_8888 bitmap is kept as is, while a 96x96
						// bitmap, or one in any other config, goes through
						// AppLauncherType.createFromBitmap.
						Bitmap.Config config = bitmap.getConfig();
						// Sometimes icon is ARGB_8888 - if small it's better to keep then, if big it's better to recreate it
						if ((config == Bitmap.Config.ARGB_8888) && (bitmap.getWidth() <= 72) && (bitmap.getHeight() <= 72))
							result = new IconData(bitmap);
						else
							result = AppLauncherType.createFromBitmap(bitmap);
					}
				}

				// Flags a later refresh when the icon is still the generic default or missing; the
				// second getValue copies this flag into SlotValue.refreshNeeded.
				boolean refresh = ((result == null) || (result.hasImageRes(android.R.drawable.sym_def_app_icon)));
				state = new RecentApplicationSlotValue(refresh, packageName, label, result);
			}
		}

		return state;
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings settings, SlotData slotData, Object stateValue, WidgetId widget, int slotIndex)
	{
		RecentApplicationSlotValue state = (RecentApplicationSlotValue) stateValue;

		if (state == null)
			return new SlotValue("", new IconData(null, R.drawable.empty), null, "", null);

		PendingIntent intent = null;
		// Packages without a launcher activity return null here, and the slot then has no click
		// action.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(state.packageName);
		if (launchIntent != null)
			intent = PendingIntent.getActivity(context, WidgetUtil.generateRequestCode(widget, slotIndex), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The package name is stored as the slot content, next to the app label.
        SlotValue data = new SlotValue(state.label, state.image, intent, state.packageName, getLabelColorParameter(slotData.getParameterValues()));

        if (state.refreshNeeded)
        {
        	Utils.logD("Refresh needed for: "+state.packageName);
        	data.refreshNeeded = true;
        }
        
        return data;
	}

	public static int getIndex(Context context, SlotData slotData)
	{
		// Without slot data the first recent app is used; no upper bound is enforced here, so
		// callers compare the result with the task count.
		int index = 1;
		if (slotData != null)
		{
			ParameterValues parameters = slotData.getParameterValues();
			index = parameters.getIntParameter("index", 1);
		}
		return index;
	}

	/**
	 * Per-slot state carried from the first getValue to the second; a null instance stands for "no
	 * app at this position".
	 */
	protected static class RecentApplicationSlotValue
	{

		protected boolean refreshNeeded;

		protected String packageName;
		
		protected CharSequence label;

		protected IconData image;

		public RecentApplicationSlotValue(boolean refreshNeeded, String packageName, CharSequence label, IconData image)
		{
			this.packageName = packageName;
			this.refreshNeeded = refreshNeeded;
			this.label = label;
			this.image = image;
		}

	}

}
