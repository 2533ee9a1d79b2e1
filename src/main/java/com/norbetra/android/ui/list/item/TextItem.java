/*
 * Plain text list row with an optional click action, inflated from the text layout and sortable by
 * its text.
 */
package com.norbetra.android.ui.list.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.list.itemview.ItemView;
import com.norbetra.android.ui.list.itemview.TextItemView;
import com.norbetra.android.util.Utils;

public class TextItem extends Item implements Comparable<TextItem> {

	public CharSequence text;

	/**
	 * Leaves text null, which compareTo would dereference.
	 */
	public TextItem() {
	}

	public TextItem(CharSequence text) {
		this.text = Utils.coalesce(new CharSequence[] { text, "" });
	}

	public TextItem(CharSequence text, View.OnClickListener onClickAction) {
		this(text);
		setOnClickAction(onClickAction);
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.ui_item_text, parent);
	}

	@Override
	public boolean acceptView(ItemView cell) {
		// instanceof also accepts subclasses of TextItemView, unlike SpinnerItem's exact class
		// check.
		return cell != null && cell instanceof TextItemView;
	}

	@Override
	public int compareTo(TextItem textItem) {
		// Case-insensitive ordering, e.g. "apple" against "Banana" gives a negative result, so
		// "apple" sorts first.
		return text.toString().compareToIgnoreCase(textItem.text.toString());
	}

}
