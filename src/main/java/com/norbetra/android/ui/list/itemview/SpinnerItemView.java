/*
 * Binds a SpinnerItem's text to the ui_text TextView; SpinnerItemDropdownView inherits this
 * behaviour.
 */
package com.norbetra.android.ui.list.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.item.SpinnerItem;

/**
 * View of a SpinnerItem in the closed spinner. prepareItemView must run before setObject.
 */
public class SpinnerItemView extends LinearLayout implements ItemView {

    protected TextView textV;

    public SpinnerItemView(Context context) {
        this(context, null);
    }

    public SpinnerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepareItemView() {
        // Needs the layout already inflated into this view, or textV stays null.
        textV = (TextView) findViewById(R.id.ui_text);
    }

    public void setObject(Item item) {
        // Casts to SpinnerItem, so an item of another type throws ClassCastException.
        textV.setText(((SpinnerItem) item).text);
    }

}
