package com.norbetra.android.elixir.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.util.GesturesUtil;

/**
 * Holds the widget preview of the editor. A horizontal swipe over it moves the editor's selector
 * to the next or previous widget, the same way a swipe gesture does on SelectorView: a swipe to
 * the left selects the next widget, a swipe to the right the previous one.
 */
public class WidgetContainer extends RelativeLayout {

	protected SelectorView<?> selectorView;

	protected GestureDetector gestureDetector;

	public WidgetContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (selectorView == null || e1 == null || e2 == null)
					return false;
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// Only clearly horizontal swipes count, so vertical scrolling is left alone.
				if (Math.abs(dx) < getWidth() / 5f || Math.abs(dx) < 2 * Math.abs(dy))
					return false;
				if (dx < 0)
					selectorView.goRight(GesturesUtil.GESTURE_LEFT);
				else
					selectorView.goLeft(GesturesUtil.GESTURE_RIGHT);
				return true;
			}
		});
	}

	public void setSelectorView(SelectorView<?> selectorView) {
		this.selectorView = selectorView;
	}

	/**
	 * Every touch is shown to the gesture detector first; the children (the slots) still get it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}

}
