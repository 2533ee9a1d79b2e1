package com.norbetra.android.ui.list.itemview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * View of a SpinnerItem in the spinner's dropdown list; it differs from SpinnerItemView only by
 * its layout.
 */
public class SpinnerItemDropdownView extends SpinnerItemView {

    public SpinnerItemDropdownView(Context context) {
        this(context, null);
    }

    public SpinnerItemDropdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
