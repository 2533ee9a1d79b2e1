/*
 * Holds a 1-based column and row within a grid of a known width and converts them to a 0-based
 * slot index. The nested iterator walks every slot of a WidgetSize in row-major order.
 */
package com.norbetra.android.elixir.widgets.data;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Position info of slot (column and row)
 */
public class SlotPosition implements Serializable {

	private static final long serialVersionUID = 8707220211430342156L;

	private int columns;
	public int column;
	public int row;

	public SlotPosition(int columns, int column, int row) {
		this.columns = columns;
		this.column = column;
		this.row = row;
	}

	public int getIndex() {
		return getIndex(column, row, columns);
	}

	public static int getIndex(int column, int row, int columns) {
		// Row-major with 1-based inputs: column 2, row 3 in a 4-column grid gives (3-1)*4+(2-1) =
		// 9.
		return (row - 1) * columns + (column - 1);
	}

	@Override
	public String toString() {
		return row + ". row " + column + ". column";
	}

	public static class SlotPositionIterator implements
			Iterator<SlotPosition> {

		protected int index = -1;
		protected int length;
		protected int columns;
		protected SlotPosition slotPosition;

		public SlotPositionIterator(WidgetSize size) {
			this.length = size.getSlotsCount();
			this.columns = size.getSlotColumns();
			// Every call to next mutates and returns this one instance, so callers that keep
			// positions must copy them.
			this.slotPosition = new SlotPosition(columns, 1, 1);
		}

		@Override
		public boolean hasNext() {
			return index < length - 1;
		}

		@Override
		public SlotPosition next() {
			index += 1;
			// Converts back from the index; with 4 columns, index 5 gives row 2, column 2.
			slotPosition.row = (index / columns) + 1;
			slotPosition.column = (index % columns) + 1;
			return slotPosition;
		}

		@Override
		public void remove() {
			throw new IllegalStateException("Remove not supported");
		}

	}

}
