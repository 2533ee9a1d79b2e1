/*
 * Binds a text item to a layout row: prepareItemView looks up the text and selection-mark views
 * once, then setObject fills them, so the two must be called in that order or setObject
 * dereferences null fields.
 */
package com.norbetra.android.ui.list.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.item.TextItem;

public class TextItemView extends LinearLayout implements ItemView {

    protected TextView textV;
    protected ImageView selectedV;

    public TextItemView(Context context) {
        this(context, null);
    }

    public TextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepareItemView() {
        textV = (TextView) findViewById(R.id.ui_text);
        selectedV = (ImageView) findViewById(R.id.ui_selected);
    }

    public void setObject(Item item) {
        // Any Item that is not a TextItem fails here with a ClassCastException; selected toggles
        // the mark and notAvailable greys the text.
        TextItem ti = (TextItem) item;
        textV.setText(ti.text);
        selectedV.setVisibility(item.selected ? VISIBLE : GONE);
        textV.setTextColor(getResources().getColor(item.notAvailable ? R.color.text_grey : R.color.text_white));
    }

}
