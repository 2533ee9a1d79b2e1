/*
 * A ListView whose width, when not fixed exactly by its parent, is the width of its widest row
 * rather than what the parent offers. onMeasure keeps the height computed by ListView and, for
 * width, measures every adapter row.
 */
package com.norbetra.android.ui.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class QuickActionListView extends ListView {

    public QuickActionListView(Context context) {
        super(context);
    }

    public QuickActionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickActionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // compute max child width
        int maxWidth = 0;
        ListAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();

        if (count > 0) {
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                for (int i = 0; i < count; i++) {
                    // An existing child at index i is reused as the convert view; a newly made row
                    // is attached with addViewInLayout, with WRAP_CONTENT params when it has none,
                    // so it can be measured.
                    View suppliedView = getChildAt(i);
                    View view = adapter.getView(i, suppliedView, this);
                    if (suppliedView == null) {
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        if (params == null) {
                            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                            view.setLayoutParams(params);
                        }
                        addViewInLayout(view, i, params);
                    }
                    if (view.getLayoutParams() instanceof MarginLayoutParams) {
                        measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0);
                    } else {
                        measureChild(view, widthMeasureSpec, heightMeasureSpec);
                    }
                    maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
                }
            }
        }

        // set width of this view
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // Example: padding 8 and 8, a 10-pixel scrollbar and a widest row of 150 give 176;
            // with no adapter or no rows only padding and scrollbar remain.
            setMeasuredDimension(getPaddingLeft() + getPaddingRight() + getVerticalScrollbarWidth() + maxWidth, getMeasuredHeight());
        }
    }

}
