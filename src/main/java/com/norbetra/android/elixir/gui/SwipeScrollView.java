/*
 * A ScrollView that takes touch events away from its children only for mostly vertical scrolls, so
 * horizontal swipes still reach child views. Every event goes through a GestureDetector whose
 * listener accepts a scroll only when its vertical distance is larger than its horizontal one.
 */
package com.norbetra.android.elixir.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SwipeScrollView extends ScrollView {

    private GestureDetector gestureDetector;

    public SwipeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(new YScrollDetector());
        // Turns off the fading edge drawn at the scrolled ends.
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        // Interception needs both the ScrollView's own decision and a true result from the
        // detector. Any event the detector does not claim, such as a horizontal scroll, stays with
        // the children.
        if (!gestureDetector.onTouchEvent(ev))
            result = false;
        return result;
    }

    // Return false if we're scrolling in the x direction
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean result = false;
            try {
                if (Math.abs(distanceY) > Math.abs(distanceX))
                    result = true;
            } catch (Exception e) {
            }
            return result;
        }
    }
}
