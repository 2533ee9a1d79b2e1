/*
 * Spinner entry identified by a string key alongside its text, with an optional background
 * resource. Equality and hashing use only the key, so getPositionById finds an entry by building a
 * probe item with the wanted key. Collapsed and dropdown views come from separate layouts, each
 * accepted only by its exact view class.
 */
package com.norbetra.android.ui.list.item;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.list.HasDropdownView;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.itemview.ItemView;
import com.norbetra.android.ui.list.itemview.SpinnerItemDropdownView;
import com.norbetra.android.ui.list.itemview.SpinnerItemView;

public class SpinnerItem extends TextItem implements HasDropdownView {

	public String key;
	protected Integer backgroundRes;

	/**
	 * Leaves key and text null; key must be set before equals or hashCode is used.
	 */
	public SpinnerItem() {
	}

	public SpinnerItem(String key, String text) {
		super(text);
		this.key = key;
	}

	public SpinnerItem(int key, String text) {
		this(Integer.toString(key), text);
	}

	public String getKey() {
		return key;
	}

	public int getKeyInt() {
		// Throws NumberFormatException for a non-numeric key; a key from the int constructor, e.g.
		// 5 stored as "5", parses back to 5.
		return Integer.parseInt(key);
	}

	public SpinnerItem setBackground(Integer background) {
		this.backgroundRes = background;
		return this;
	}

	public Integer getBackground() {
		return backgroundRes;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.ui_item_spinner, parent);
	}

	@Override
	public boolean acceptView(ItemView cell) {
		// Exact class match, so subclasses of SpinnerItemView are rejected.
		return cell != null && cell.getClass().equals(SpinnerItemView.class);
	}

	@Override
	public String toString() {
		return key;
	}

	@Override
	public boolean equals(Object object) {
		boolean ret = false;
		if (object != null && object instanceof SpinnerItem) {
			SpinnerItem si = (SpinnerItem) object;
			ret = key.equals(si.key);
		}
		return ret;
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public ItemView newDropdownView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.ui_item_spinner_dropdown, parent);
	}

	@Override
	public boolean acceptDropdownView(ItemView cell) {
		return cell != null && cell.getClass().equals(SpinnerItemDropdownView.class);
	}

	public static int getPositionById(Spinner spinner, String id) {
		ItemAdapter adapter = (ItemAdapter) spinner.getAdapter();
		// Assumes the spinner's adapter is an ItemAdapter; the probe's text plays no part because
		// equals compares keys only.
		return adapter.getItemPosition(new SpinnerItem(id, ""));
	}

	public static int getPositionById(Spinner spinner, int id) {
		return getPositionById(spinner, Integer.toString(id));
	}

}
