/*
 * Widget slot that opens a bookmarks menu instead of showing live data. The first getValue returns
 * an empty placeholder. The rendering getValue builds the label from the label parameter and a
 * click action that opens BookmarksMenuActivity for this slot. Availability depends on a
 * PackageUtil version check for the personal package, and displayAvailabilityInfo shows the
 * matching notice.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.menu.BookmarksMenuActivity;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class BookmarksType extends SlotType<String>
{

	public static String ID = "BOOKMARKS";

	public static BookmarksType INSTANCE = new BookmarksType();

	private BookmarksType()
	{
		super(ID, R.string.slottype_bookmarks, new IconData("bookmarks", R.drawable.bookmarks));
	}

	@Override
	public boolean isAvailable(Context context)
	{
		// Requires the personal package to pass PackageUtil.hasVersion with EXIST.ALL and version
		// 4.
		return PackageUtil.hasVersion(context, PackageUtil.EXIST.ALL, 4, PackageUtil.PACKAGE_PERSONAL);
	}

	@Override
	public void displayAvailabilityInfo(Context context)
	{
		UIUtil.displayAvailabilityPersonalNeeded(context);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData instance)
	{
		addLabelParameter(parameters, instance);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData instance)
	{
		return new RefreshData();
	}

	@Override
	public int getLabelType(WidgetSettings widget)
	{
		// Declares that a label is optional for this slot type.
		return LABEL_OPTIONAL;
	}

	@Override
	public String getValue(Context context, WidgetId widgetId, SlotData instance, Object listenerInfo)
	{
		// Placeholder value only; the rendering getValue never reads the value argument.
		return "";
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widget, SlotData instance, Object value, WidgetId widgetId, int slotId)
	{
		ParameterValues parameterValues = instance.getParameterValues();

		// When no label has been set, the text from the bookmarks label resource is used.
		CharSequence label = getLabelParameter(parameterValues, context.getString(R.string.slottype_bookmarks_label));
		// The menu action is built from the slot instance, so each slot opens the menu with its
		// own settings.
		WidgetAction widgetAction = MyWidgetActions.getWidgetMenu(context, BookmarksMenuActivity.class, instance);
		PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slotId);
		// The same label serves as the display text and, converted to a String, as the fourth
		// constructor argument.
		return new SlotValue(label, icon, pendingIntent, label.toString(), getLabelColorParameter(parameterValues));
	}

}
