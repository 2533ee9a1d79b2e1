/*
 * Disabled list header holding plain text, inflated from the category layout.
 */
package com.norbetra.android.ui.list.item;

import android.content.Context;
import android.view.ViewGroup;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.list.itemview.CategoryItemView;
import com.norbetra.android.ui.list.itemview.ItemView;

public class CategoryItem extends Item {

	public String text;

	public CategoryItem() {
		// Both constructors end up disabled, since the text constructor calls this one.
		enabled = false;
	}

	public CategoryItem(String text) {
		this();
		this.text = text;
	}

	@Override
	public boolean canBeLastItem() {
		// Returning false lets removeListLastItems drop headers with no item after them.
		return false;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.ui_item_category, parent);
	}

	@Override
	public boolean acceptView(ItemView cell) {
		return cell != null && cell instanceof CategoryItemView;
	}

}
