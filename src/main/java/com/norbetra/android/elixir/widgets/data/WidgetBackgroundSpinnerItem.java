/*
 * Spinner entry for choosing a widget background: the key and text go to SpinnerItem, the drawable
 * resource is stored as its background, and dropdown rows are inflated from
 * item_background_dropdown.
 */
package com.norbetra.android.elixir.widgets.data;

import android.content.Context;
import android.view.ViewGroup;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.list.item.SpinnerItem;
import com.norbetra.android.ui.list.itemview.ItemView;

public class WidgetBackgroundSpinnerItem extends SpinnerItem {

	public WidgetBackgroundSpinnerItem(String key, String text, Integer background) {
		super(key, text);
		setBackground(background);
	}

	@Override
	public ItemView newDropdownView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.item_background_dropdown, parent);
	}

	@Override
	public boolean acceptDropdownView(ItemView view) {
		return view != null && view.getClass().equals(WidgetBackgroundSpinnerItemDropdownView.class);
	}
	
}
