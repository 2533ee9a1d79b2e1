/*
 * Defines the two widget kinds, each with its own internal storage folder, running type, optional
 * forced alarm interval, default background and transparency, and two flags. Widget ids come from
 * file names of the form "<id>.props" in the type's folder: getWidgetIds parses them back, and
 * generateId finds the lowest id with no file yet. Each constant supplies its own configuration
 * Intent and auto-update context. getTypes and getTypeArray select the constants whose running
 * type matches any of the given ones.
 */
package com.norbetra.android.elixir.widgets.data;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.norbetra.android.elixir.shortcuts.ShortcutsActivity;
import com.norbetra.android.elixir.statusbar.StatusbarActivity;
import com.norbetra.android.elixir.util.IOUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public enum WidgetType
{
	/**
	 * Configured through ShortcutsActivity; a null forceAlarm means no forced alarm.
	 */
	SHORTCUT("widgets_shortcut", WidgetRunningType.MANUAL, null, WidgetBackground.BG_DRAWABLE_POWER, 255, false, true)
	{
		@Override
		public Set<Integer> getWidgetIds(Context context)
		{
			Set<Integer> widgets = new HashSet<Integer>();

			File directory = getWidgetsFolder(context);
			// Assumes every entry in the folder is named "<number>.<extension>": "12.props" yields
			// 12, because only the part before the first dot is parsed.
			for (String file : directory.list())
			{
				widgets.add(Integer.parseInt(file.substring(0, file
						.indexOf("."))));
			}

			return widgets;
		}

		@Override
		public Intent getConfigureIntent(Context context, int widgetId)
		{
			Intent intent = new Intent(context, ShortcutsActivity.class);
			intent.putExtra(ShortcutsActivity.EXTRA_WIDGET_ID, widgetId);
			// CLEAR_TOP makes an existing instance of the activity come forward with anything
			// above it in the task removed, instead of stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			return intent;
		}

		@Override
		public WidgetContext getAutoUpdateContext(Context context,
				WidgetData widgetData)
		{
			// Null here means no auto-update context for this type, so callers must check for it.
			return null;
		}

	},
	/**
	 * A forced alarm every hour. SHORTCUT has no forced alarm.
	 */
	STATUSBAR("widgets_statusbar", WidgetRunningType.RUNNING_IN_SERVICE, DateUtils.HOUR_IN_MILLIS, WidgetBackground.BG_DRAWABLE_TRANSPARENT, 255, true, true)
	{
		@Override
		public Set<Integer> getWidgetIds(Context context)
		{
			Set<Integer> widgets = new HashSet<Integer>();

			File directory = getWidgetsFolder(context);
			for (String file : directory.list())
			{
				widgets.add(Integer.parseInt(file.substring(0, file
						.indexOf("."))));
			}

			return widgets;
		}

		@Override
		public Intent getConfigureIntent(Context context, int widgetId)
		{
			Intent intent = new Intent(context, StatusbarActivity.class);
			intent.putExtra(StatusbarActivity.EXTRA_WIDGET_ID, widgetId);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			return intent;
		}

		@Override
		public WidgetContext getAutoUpdateContext(Context context, WidgetData widgetData)
		{
			// Unlike SHORTCUT, each call builds a new status bar context for the given widget
			// data.
			return new WidgetContextStatusbarImpl(context, widgetData);
		}
	};

	protected String folderName;

	protected WidgetRunningType runningType;
	
	/**
	 * A boxed Long so that null can mean "no forced alarm"; STATUSBAR uses
	 * DateUtils.HOUR_IN_MILLIS.
	 */
	protected Long forceAlarm;

	protected WidgetBackground defaultBackground;

	protected int defaultBackgroundTransparency;

	protected boolean loadExternalImages;

	protected boolean hasClosableContainer;

	private WidgetType(String folderName, WidgetRunningType runningType, Long forceAlarm, 
			WidgetBackground defaultBackground, int defaultBackgroundTransparency,
			boolean loadExternalImages, boolean hasClosableContainer)
	{
		this.folderName = folderName;
		this.runningType = runningType;
		this.forceAlarm = forceAlarm;
		this.defaultBackground = defaultBackground;
		this.defaultBackgroundTransparency = defaultBackgroundTransparency;
		this.loadExternalImages = loadExternalImages;
		this.hasClosableContainer = hasClosableContainer;
	}

	public String getFolderName()
	{
		return folderName;
	}

	public File getWidgetsFolder(Context context)
	{
		return IOUtil.getInternalDirectory(context, folderName);
	}

	/**
	 * Widget 7 maps to "7.props"; getWidgetIds relies on this format to parse ids back.
	 */
	public String getFileName(int widgetId)
	{
		return new StringBuilder().append(Integer.toString(widgetId)).append(
				".props").toString();
	}

	public File getWidgetFile(Context context, int widgetId)
	{
		return new File(getWidgetsFolder(context), getFileName(widgetId));
	}

	public WidgetRunningType getRunningType()
	{
		return runningType;
	}
	
	public Long getForceAlarm() {
		return forceAlarm;
	}

	public WidgetBackground getDefaultBackground()
	{
		return defaultBackground;
	}

	public int getDefaultBackgroundTransparency()
	{
		return defaultBackgroundTransparency;
	}

	public abstract Set<Integer> getWidgetIds(Context context);

	public abstract Intent getConfigureIntent(Context context, int widgetId);

	public abstract WidgetContext getAutoUpdateContext(Context context, WidgetData widgetData);

	/**
	 * Checks existing files from 1 upward and returns the first gap, so with 1.props, 2.props and
	 * 4.props present it returns 3. Nothing is created here, so repeated calls return the same id
	 * until that widget's file is saved.
	 */
	public int generateId(Context context)
	{
		int id = 1;
		while (true)
		{
			File file = getWidgetFile(context, id);
			if (!file.exists())
				return id;
			id++;
		}
	}

	public boolean getLoadExternalImages() {
		return loadExternalImages;
	}

	public boolean getHasClosableContainer() {
		return hasClosableContainer;
	}

	/**
	 * A type is added at most once even if its running type is passed more than once; passing no
	 * running types gives an empty set.
	 */
	public static Set<WidgetType> getTypes(WidgetRunningType... runningTypes)
	{
		Set<WidgetType> set = new HashSet<WidgetType>();
		for (WidgetType type : WidgetType.values())
		{
			for (WidgetRunningType rt : runningTypes) {
				if (type.getRunningType() == rt)
				{
					set.add(type);
					break;
				}				
			}
		}
		return set;
	}

	/**
	 * The array follows HashSet iteration order, not the order in which the constants are
	 * declared.
	 */
	public static WidgetType[] getTypeArray(WidgetRunningType... runningTypes)
	{
		Set<WidgetType> set = getTypes(runningTypes);
		WidgetType[] array = set.toArray(new WidgetType[set.size()]);
		return array;
	}

}
