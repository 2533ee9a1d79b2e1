/*
 * Binds a CategoryItem's text to the ui_text TextView found among this view's children.
 */
package com.norbetra.android.ui.list.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.Item;

/**
 * Header row view for a CategoryItem. prepareItemView must run before setObject.
 */
public class CategoryItemView extends LinearLayout implements ItemView {

    protected TextView textV;

    public CategoryItemView(Context context) {
        this(context, null);
    }

    public CategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepareItemView() {
        // ui_text must already be inflated into this view, or textV stays null.
        textV = (TextView) findViewById(R.id.ui_text);
    }

    public void setObject(Item item) {
        // Any item that is not a CategoryItem throws ClassCastException.
        textV.setText(((CategoryItem) item).text);
    }

}
