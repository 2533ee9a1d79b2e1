/*
 * Lists every widget grid from 1x1 to 5x5 and maps each to a slot grid with 2n - 1 positions per
 * dimension, for example 3x2 has 5 slot columns, 3 slot rows and 15 slots. Slot indexes run row by
 * row across the slot columns: getColumnIndex and getRowIndex turn an index back into 1-based
 * positions, so index 7 in 3x2 is column 7 % 5 + 1 = 3, row 7 / 5 + 1 = 2.
 */
package com.norbetra.android.elixir.widgets.data;

import com.norbetra.android.elixir.util.ResourceUtil;

import java.util.Iterator;

public enum WidgetSize implements Iterable<SlotPosition>, Comparable<WidgetSize>
{
	SIZE_1x1(1, 1), SIZE_2x1(2, 1), SIZE_3x1(3, 1), SIZE_4x1(4, 1), SIZE_5x1(5,
			1), SIZE_1x2(1, 2), SIZE_2x2(2, 2), SIZE_3x2(3, 2), SIZE_4x2(4, 2), SIZE_5x2(
			5, 2), SIZE_1x3(1, 3), SIZE_2x3(2, 3), SIZE_3x3(3, 3), SIZE_4x3(4,
			3), SIZE_5x3(5, 3), SIZE_1x4(1, 4), SIZE_2x4(2, 4), SIZE_3x4(3, 4), SIZE_4x4(
			4, 4), SIZE_5x4(5, 4), SIZE_1x5(1, 5), SIZE_2x5(2, 5), SIZE_3x5(3,
			5), SIZE_4x5(4, 5), SIZE_5x5(5, 5);

	protected int columns;

	protected int rows;

	private WidgetSize(int columns, int rows)
	{
		this.columns = columns;
		this.rows = rows;
	}

	public int getColumns()
	{
		return columns;
	}

	public int getRows()
	{
		return rows;
	}

	/**
	 * Four columns give 2 * 4 - 1 = 7 slot columns.
	 */
	public int getSlotColumns()
	{
		return 2 * columns - 1;
	}

	public int getSlotRows()
	{
		return 2 * rows - 1;
	}

	public int getSlotsCount()
	{
		return getSlotColumns() * getSlotRows();
	}
	
	public int getIndex(int column, int row) {
		return SlotPosition.getIndex(column, row, getSlotColumns());
	}
	
	public int getColumnIndex(int slotIndex) {
		return slotIndex % getSlotColumns() + 1;		
	}

	public int getRowIndex(int slotIndex) {
		return slotIndex / getSlotColumns() + 1;		
	}

	public int getTextRes()
	{
		return ResourceUtil.getStringByName("widget_size_" + columns + "x"
				+ rows);
	}

	@Override
	public String toString()
	{
		return new StringBuilder(Integer.toString(columns)).append("x").append(
				rows).toString();
	}

	/**
	 * Linear scan over all constants; any pair not declared, such as 6x1, throws
	 * IllegalArgumentException instead of returning null.
	 */
	public static WidgetSize getSize(int columns, int rows)
	{
		for (WidgetSize size : WidgetSize.values())
		{
			if (size.columns == columns && size.rows == rows)
				return size;
		}
		throw new IllegalArgumentException("No size for: " + columns + "x"
				+ rows);
	}

	public Iterator<SlotPosition> iterator()
	{
		return new SlotPosition.SlotPositionIterator(this);
	}

}
