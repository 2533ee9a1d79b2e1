/*
 * Dropdown row that shows a background choice by painting its text view with the item's background
 * resource. prepareItemView must run before setObject, because it looks up the text view that
 * setObject paints.
 */
package com.norbetra.android.elixir.widgets.data;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.itemview.ItemView;

public class WidgetBackgroundSpinnerItemDropdownView extends RelativeLayout implements ItemView {

	protected TextView textV;
	
	public WidgetBackgroundSpinnerItemDropdownView(Context context) {
		this(context, null);
	}

	public WidgetBackgroundSpinnerItemDropdownView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WidgetBackgroundSpinnerItemDropdownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		textV = (TextView) findViewById(R.id.ui_text);
	}

	@Override
	public void setObject(Item item) {
		// The cast means only WidgetBackgroundSpinnerItem instances may be bound; any other item
		// throws ClassCastException.
		WidgetBackgroundSpinnerItem si = (WidgetBackgroundSpinnerItem) item;
		// A null background clears the drawable, so a recycled row does not keep the previous
		// item's background.
		if (si.getBackground() != null)
			textV.setBackgroundResource(si.getBackground());
		else
			textV.setBackgroundDrawable(null);
	}

}
