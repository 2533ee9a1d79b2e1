/*
 * Displays the current entry of a list between left and right arrows, and moves through the
 * entries by arrow taps, horizontal swipes or a popup listing every entry. Input never changes the
 * selection directly: the view only computes the target index and reports it to
 * SelectorViewListener, which is expected to call setSelection to move the label. setItems must be
 * called before setSelection or setGestureOverlayView. setAlwaysVisible only takes effect if
 * called before setItems, since initGui reads it once.
 */
package com.norbetra.android.elixir.gui;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.GesturesUtil;
import com.norbetra.android.ui.activity.UIActivity;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class SelectorView<T> extends LinearLayout implements GestureOverlayView.OnGesturePerformedListener {

    protected List<T> items;

    /**
     * -1 means nothing is selected; initGui then leaves the label unset.
     */
    protected int selectedIndex = -1;

    protected SelectorViewListener<T> listener;
    
    /**
     * Keeps the view visible even when there is only a single entry.
     */
    protected boolean alwaysVisible = false;

    public SelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_selector, this, true);
    }

    public void setItems(final UIActivity activity, final SelectorViewListener<T> listener, List<T> items, int selectedIndex) {
        this.listener = listener;
        this.items = items;
        this.selectedIndex = selectedIndex;
        initGui(activity);
    }

    /**
     * Varargs variant that copies the items into a new list before building the GUI.
     */
    public void setItems(final UIActivity activity, final SelectorViewListener<T> listener, int selectedIndex,
            T... items) {
        this.listener = listener;
        this.items = new LinkedList<T>();
        this.selectedIndex = selectedIndex;
        for (T item : items)
            this.items.add(item);
        initGui(activity);
    }

    /**
     * Updates only the index and the label. The index must lie within items, or the list lookup
     * throws.
     */
    public void setSelection(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        TextView tv = (TextView) findViewById(R.id.text);
        tv.setText(items.get(selectedIndex).toString());
    }
    
    public void setAlwaysVisible() {
        this.alwaysVisible = true;
    }

    /**
     * Removes any earlier listeners from the overlay and hides gesture trails. Swipes are only
     * listened for when there is more than one entry to move between.
     */
    public void setGestureOverlayView(GestureOverlayView view) {
        view.removeAllOnGesturePerformedListeners();
        view.setGestureVisible(false);
        if (items.size() > 1)
            view.addOnGesturePerformedListener(this);
    }

    private void initGui(final UIActivity activity) {
        // With zero or one entry the popup, arrows and gestures are all off, and the whole view is
        // hidden unless alwaysVisible was set.
        final boolean hasMoreElements = (items.size() > 1);

        setVisibility(((!hasMoreElements) && (!alwaysVisible)) ? View.GONE : View.VISIBLE);
        // An out-of-range index, including the initial -1, leaves the label unchanged instead of
        // failing.
        if ((selectedIndex >= 0) && (selectedIndex < items.size())) {
            T item = items.get(selectedIndex);
            TextView tv = (TextView) findViewById(R.id.text);
            tv.setText(Utils.toString(getContext(), item));
        }

        if (hasMoreElements)
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuickAction qa = new QuickAction(activity);
                    for (int i = 0; i < items.size(); i++) {
                        final int index = i;
                        final T o = items.get(i);
                        // Each popup entry marks the current selection and reports its own index
                        // and item with a null gesture.
                        qa.addItem(new TextItem(Utils.toString(getContext(), o))
                                .setSelected(i == selectedIndex)
                                .setOnClickAction(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.selectorItemSelected(index, o, null);
                                    }
                                }));
                    }
                    qa.show(v);
                }
            });

        View leftV = findViewById(R.id.icon_left);
        leftV.setVisibility(hasMoreElements ? View.VISIBLE : View.GONE);
        leftV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goLeft(null);
            }
        });

        View rightV = findViewById(R.id.icon_right);
        rightV.setVisibility(hasMoreElements ? View.VISIBLE : View.GONE);
        rightV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goRight(null);
            }
        });
    }

    @Override
    public void onGesturePerformed(GestureOverlayView view, Gesture gesture) {
        String recognized = GesturesUtil.recognize(this.getContext(), gesture);
        if (recognized != null) {
            // The mapping is crossed: a left swipe moves to the next entry and a right swipe to
            // the previous one. The recognized name is passed on to the listener.
            if (recognized.equals(GesturesUtil.GESTURE_LEFT))
                goRight(recognized);
            else if (recognized.equals(GesturesUtil.GESTURE_RIGHT))
                goLeft(recognized);
        }
    }

    public void goLeft(String gesture) {
        int size = items.size();
        if (size > 1) {
            // Adding size before the modulo keeps the result non-negative. With 3 items and index
            // 0 the result is (0+3-1)%3 = 2, wrapping to the last entry; from the initial -1 it
            // gives size-2.
            int index = (selectedIndex + size - 1) % size;
            listener.selectorItemSelected(index, items.get(index), gesture);
        }
    }

    public void goRight(String gesture) {
        int size = items.size();
        if (size > 1) {
            // Wraps past the end: with 3 items and index 2 the result is (2+1)%3 = 0, and from -1
            // it gives 0.
            int index = (selectedIndex + 1) % size;
            listener.selectorItemSelected(index, items.get(index), gesture);
        }
    }

    public interface SelectorViewListener<T> {
        
        /**
         * gesture is the recognized gesture name for swipes, and null for taps on the arrows or
         * popup entries.
         */
        public void selectorItemSelected(int index, T item, String gesture);
        
    }
}
