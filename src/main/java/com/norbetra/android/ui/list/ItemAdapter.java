package com.norbetra.android.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.itemview.ItemView;

import java.util.List;

/**
 * Adapter for Items: each item creates its own ItemView, and a recycled view is reused only when
 * the item accepts it. Items with HasDropdownView get their own dropdown views in spinners.
 */
public class ItemAdapter<T extends Item> extends ArrayAdapter<T> {

	/**
	 * Rows on a dark list get alternating dark backgrounds, even rows darker.
	 */
	protected boolean dark = true;

	public ItemAdapter(Context context) {
		super(context, 0);
	}

	public ItemAdapter(Context context, List<T> items) {
		super(context, 0, items);
	}

	public ItemAdapter(Context context, T[] items) {
		super(context, 0, items);
	}

	public ItemAdapter<T> setDark(boolean dark) {
		this.dark = dark;
		return this;
	}

	@Override
	public T getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * Position of the first item equal to the given one, or -1.
	 */
	public int getItemPosition(Item item) {
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).equals(item))
				return i;
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position).enabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		ItemView view = convertView instanceof ItemView ? (ItemView) convertView : null;
		if (!item.acceptView(view)) {
			view = item.newView(getContext(), parent);
			view.prepareItemView();
		}
		view.setObject(item);
		if (dark)
			((View) view).setBackgroundResource(position % 2 == 0 ? R.color.background_dark_dark : R.color.background_dark_light);
		return (View) view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		if (!(item instanceof HasDropdownView))
			return getView(position, convertView, parent);
		HasDropdownView dropdownItem = (HasDropdownView) item;
		ItemView view = convertView instanceof ItemView ? (ItemView) convertView : null;
		if (!dropdownItem.acceptDropdownView(view)) {
			view = dropdownItem.newDropdownView(getContext(), parent);
			view.prepareItemView();
		}
		view.setObject(item);
		return (View) view;
	}

}
