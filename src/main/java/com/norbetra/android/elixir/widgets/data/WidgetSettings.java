/*
 * Holds one widget's grid size, appearance options and slot contents, and moves them between three
 * forms: a properties file (save and load), an Android Parcel (writeToParcel and the Parcel
 * constructor), and defaults built from a WidgetType and WidgetSize. The slots array has
 * size.getSlotsCount() entries, and save, load and the type/size constructor walk it through the
 * size's SlotPosition iterator. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. load passes every error to Utils.handleError rather than throwing, so
 * a file that is missing, has no columns or rows, or fails before the size is set leaves size null
 * and isValid false.
 */
package com.norbetra.android.elixir.widgets.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.util.ResourceUtil;
import com.norbetra.android.elixir.widgets.types.AbstractToggleType;
import com.norbetra.android.elixir.widgets.types.EmptyType;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class WidgetSettings implements Parcelable
{

	public static String LABELPOS_BOTTOM = "bottom";

	public static String LABELPOS_TOP = "top";

	public static String ICON_ELIXIR = "elixir";

	public static String ICON_TRANSPARENT = "transparent";

	public static String ICONVALUE_BATTERY = "battery";

	public static String ICONVALUE_CPU = "cpu";

	/**
	 * Saved under the "name" key; load falls back to the same empty string when the key is absent.
	 */
	public String name = "";

	public WidgetSize size;

	/**
	 * Kept as the enum constant's name string rather than the enum, so the file and Parcel store
	 * plain text and isBackgroundTransparent compares by name.
	 */
	public String background = WidgetBackground.BG_DRAWABLE_OLD.name();

	/**
	 * Saved under the key "transparency", not the field name; 0 makes isBackgroundTransparent
	 * return true whatever the background is.
	 */
	public int backgroundTransparency = 255;

	public int iconTransparency = 255;

	public String labelPos = LABELPOS_BOTTOM;

	/**
	 * Stored as a signed int, so 0xFFFFFFFF is written to the file as "-1" and Integer.parseInt
	 * reads "-1" back to the same bits.
	 */
	public int labelColor = 0xFFFFFFFF;
	
	public float labelSize = 1.0f;

	public int spacing = 10;

	public boolean maximizeIconsWithoutLabel = false;

	public boolean hideAppLabels = false;

	public boolean hideContactLabels = false;

	public boolean hideShortcutLabels = false;

	public boolean hideToggleLabels = false;

	public boolean toggleVibration = true;

	public boolean closeContainer = true;

	public String icon = WidgetIcon.ICON_TRANSPARENT.name();

	public String iconValue = WidgetIconValue.VALUE_BATTERY.name();

	/**
	 * Indexed by SlotPosition.getIndex; entries may be null, which calculateRefreshRate, contains
	 * and containsToggle skip.
	 */
	public SlotData[] slots;

	/**
	 * If the file does not exist, load does nothing and size and slots stay null, so callers check
	 * isValid before use.
	 */
	public WidgetSettings(Context context, File file)
	{
		load(context, file);
	}

	/**
	 * Mirrors writeToParcel step by step; Java evaluates arguments left to right, so the first
	 * readInt is the column count and the second the row count.
	 */
	protected WidgetSettings(Parcel in)
	{
		size = WidgetSize.getSize(in.readInt(), in.readInt());
		name = in.readString();
		background = in.readString();
		backgroundTransparency = in.readInt();
		iconTransparency = in.readInt();
		labelPos = in.readString();
		labelColor = in.readInt();
		labelSize = in.readFloat();
		spacing = in.readInt();
		maximizeIconsWithoutLabel = in.readInt() == 1;
		hideAppLabels = in.readInt() == 1;
		hideContactLabels = in.readInt() == 1;
		hideShortcutLabels = in.readInt() == 1;
		hideToggleLabels = in.readInt() == 1;
		toggleVibration = in.readInt() == 1;
		closeContainer = in.readInt() == 1;
		icon = in.readString();
		iconValue = in.readString();
		slots = in.createTypedArray(SlotData.CREATOR);
	}

	/**
	 * Every slot position starts as an EmptyType slot, and the background and its transparency
	 * come from the type's defaults.
	 */
	public WidgetSettings(WidgetType type, WidgetSize size)
	{
		this.size = size;
		slots = new SlotData[size.getSlotsCount()];
		for (SlotPosition position : size)
		{
			int i = position.getIndex();
			slots[i] = new SlotData(EmptyType.INSTANCE);
		}
		background = type.getDefaultBackground().name();
		backgroundTransparency = type.getDefaultBackgroundTransparency();
	}

	public boolean isValid()
	{
		return size != null;
	}

	/**
	 * For a 4x2 widget the resource name is "appwidget_layout_4x2"; requires size to be set.
	 */
	public int getLayoutRes()
	{
		String widgetLayoutName = "appwidget_layout_" + size.columns + "x"
				+ size.rows;
		return ResourceUtil.getLayoutByName(widgetLayoutName);
	}

	/**
	 * Starts from a new RefreshData and passes the refresh rate of each slot with a non-null type
	 * to changeMin, so empty or typeless slots do not affect the result.
	 */
	public RefreshData calculateRefreshRate(Context context)
	{
		RefreshData refreshData = new RefreshData();
		for (SlotData slotData : slots)
		{
			if (slotData == null)
				continue;
			SlotType<?> type = slotData.getType();
			if (type == null)
				continue;
			refreshData.changeMin(type.getRefreshRate(context, slotData));
		}
		return refreshData;
	}

	public boolean isBackgroundTransparent()
	{
		return background.equals(WidgetBackground.BG_DRAWABLE_TRANSPARENT
				.name()) || backgroundTransparency == 0;
	}

	/**
	 * Every value is turned into a string, because the keys written here are the ones load reads
	 * back. Slots go under "slot_<index>": a 2x1 size has 3 slot columns and 1 slot row, giving
	 * slot_0 to slot_2. Requires size and slots to be set.
	 */
	public void save(File file) throws Exception
	{
		Properties props = new Properties();
		props.put("columns", Integer.toString(size.getColumns()));
		props.put("rows", Integer.toString(size.getRows()));
		props.put("name", name);
		props.put("background", background);
		props.put("transparency", Integer.toString(backgroundTransparency));
		props.put("iconTransparency", Integer.toString(iconTransparency));
		props.put("labelPos", labelPos);
		props.put("labelColor", Integer.toString(labelColor));
		props.put("labelSize", Float.toString(labelSize));
		props.put("spacing", Integer.toString(spacing));
		props.put("maximizeIconsWithoutLabel", Boolean
				.toString(maximizeIconsWithoutLabel));
		props.put("hideAppLabels", Boolean.toString(hideAppLabels));
		props.put("hideContactLabels", Boolean.toString(hideContactLabels));
		props.put("hideShortcutLabels", Boolean.toString(hideShortcutLabels));
		props.put("hideToggleLabels", Boolean.toString(hideToggleLabels));
		props.put("toggleVibration", Boolean.toString(toggleVibration));
		props.put("closeContainer", Boolean.toString(closeContainer));
		props.put("icon", icon);
		props.put("iconValue", iconValue);
		for (SlotPosition position : size)
		{
			int i = position.getIndex();
			SlotData slot = slots[i];
			props.put("slot_" + i, StringizableWriter.toString(slot));
		}
		IOUtil.saveProps(props, file);
	}

	/**
	 * Only acts when the file exists. Keys that are absent fall back to the same defaults as the
	 * field initializers. Any Throwable, such as a NumberFormatException or the
	 * IllegalArgumentException from WidgetSize.getSize, goes to Utils.handleError, and fields
	 * assigned before the failure keep their new values.
	 */
	public void load(Context context, File file)
	{
		try
		{
			if (file.exists())
			{
				FileInputStream fis = new FileInputStream(file);
				Properties props = new Properties();
				try
				{
					props.load(fis);
				} finally
				{
					// Closed in finally so the stream is released even when props.load throws.
					fis.close();
				}

				String columnsProps = props.getProperty("columns");
				String rowsProps = props.getProperty("rows");
				
				// Without both dimensions no slot keys can be found, so the method logs the whole
				// file content and returns, leaving every field unchanged.
				if(columnsProps == null || rowsProps == null) {
					Utils.logW("Missing columns or rows in " + file.getAbsolutePath() + " content: " + IOUtils.readFile(file));
					return;
				}
				
				int columns = Integer.parseInt(columnsProps);
				int rows = Integer.parseInt(rowsProps);
				// Throws for any dimension pair outside 1 to 5 (for example 6x1); the outer catch
				// handles it.
				WidgetSize size = WidgetSize.getSize(columns, rows);

				name = props.getProperty("name", "");
				background = props.getProperty("background",
						WidgetBackground.BG_DRAWABLE_OLD.name());
				backgroundTransparency = Integer.parseInt(props.getProperty(
						"transparency", "255"));
				iconTransparency = Integer.parseInt(props.getProperty(
						"iconTransparency", "255"));
				labelPos = props.getProperty("labelPos", LABELPOS_BOTTOM);
				labelColor = Integer.parseInt(props.getProperty("labelColor",
						Integer.toString(0xFFFFFFFF)));
				labelSize = Float.parseFloat(props.getProperty("labelSize",
						Float.toString(1.0f)));
				spacing = Integer.parseInt(props.getProperty("spacing",
						Integer.toString(10)));
				maximizeIconsWithoutLabel = Boolean.parseBoolean(props
						.getProperty("maximizeIconsWithoutLabel", "false"));
				hideAppLabels = Boolean.parseBoolean(props.getProperty(
						"hideAppLabels", "false"));
				hideContactLabels = Boolean.parseBoolean(props.getProperty(
						"hideContactLabels", "false"));
				hideShortcutLabels = Boolean.parseBoolean(props.getProperty(
						"hideShortcutLabels", "false"));
				hideToggleLabels = Boolean.parseBoolean(props.getProperty(
						"hideToggleLabels", "false"));
				toggleVibration = Boolean.parseBoolean(props.getProperty(
						"toggleVibration", "true"));
				closeContainer = Boolean.parseBoolean(props.getProperty(
						"closeContainer", "true"));
				icon = props.getProperty("icon",
						WidgetIcon.ICON_TRANSPARENT.name());
				iconValue = props.getProperty("iconValue",
						WidgetIconValue.VALUE_BATTERY.name());

				// The file's size and a fresh slot array are adopted only when no size is set yet;
				// otherwise the existing size and slots are kept and only slot entries are
				// overwritten.
				if (this.size == null)
				{
					this.size = size;
					this.slots = new SlotData[size.getSlotsCount()];
				}

				for (SlotPosition position : size)
				{
					int i = position.getIndex();
					// Stops once the file's size has more slot positions than the current array
					// can hold, instead of writing past its end.
					if (i >= this.slots.length)
						break;
					String slot = props.getProperty("slot_" + i);
					// A missing slot key leaves that entry as it was, which is null in a freshly
					// created array.
					if (slot != null)
						slots[i] = (SlotData) StringizableReader.readStringizable(slot,
								SlotData.class.getClassLoader());
				}
			}
		} catch (Throwable t)
		{
			Utils.handleError(context, t, true, false);
		}
	}

	/**
	 * Takes raw slot indexes; an index outside 0 to slots.length - 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void swap(int slot1, int slot2)
	{
		SlotData tmp = slots[slot1];
		slots[slot1] = slots[slot2];
		slots[slot2] = tmp;
	}

	/**
	 * Stops at the first non-null slot whose SlotData.isType accepts the type; an array of only
	 * null slots gives false.
	 */
	@SuppressWarnings("rawtypes")
	public boolean contains(SlotType<?> type)
	{
		boolean contains = false;
		for (SlotData slot : slots)
		{
			if (slot == null)
				continue;
			if (slot.isType((SlotType) type))
			{
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * True as soon as any slot's type is an AbstractToggleType subclass; null slots are skipped.
	 */
	public boolean containsToggle()
	{
		boolean contains = false;
		for (SlotData slot : slots)
		{
			if (slot == null)
				continue;
			SlotType<?> type = slot.getType();
			if (type != null && type instanceof AbstractToggleType)
			{
				contains = true;
				break;
			}
		}
		return contains;
	}

	public int describeContents()
	{
		return 0;
	}

	/**
	 * Booleans are written as 1 or 0 because the Parcel constructor reads them back with readInt()
	 * == 1. Requires size to be set, since its columns and rows go first.
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(size.getColumns());
		dest.writeInt(size.getRows());
		dest.writeString(name);
		dest.writeString(background);
		dest.writeInt(backgroundTransparency);
		dest.writeInt(iconTransparency);
		dest.writeString(labelPos);
		dest.writeInt(labelColor);
		dest.writeFloat(labelSize);
		dest.writeInt(spacing);
		dest.writeInt(maximizeIconsWithoutLabel ? 1 : 0);
		dest.writeInt(hideAppLabels ? 1 : 0);
		dest.writeInt(hideContactLabels ? 1 : 0);
		dest.writeInt(hideShortcutLabels ? 1 : 0);
		dest.writeInt(hideToggleLabels ? 1 : 0);
		dest.writeInt(toggleVibration ? 1 : 0);
		dest.writeInt(closeContainer ? 1 : 0);
		dest.writeString(icon);
		dest.writeString(iconValue);
		dest.writeTypedArray(slots, 0);
	}

	/**
	 * Used by the Parcel framework to rebuild instances through the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<WidgetSettings> CREATOR = new Parcelable.Creator<WidgetSettings>()
	{
		public WidgetSettings createFromParcel(Parcel in)
		{
			return new WidgetSettings(in);
		}

		public WidgetSettings[] newArray(int size)
		{
			return new WidgetSettings[size];
		}
	};
}
