/*
 * Places children in rows by their measured sizes and gives each row the height of its tallest
 * child plus that child's vertical spacing. onMeasure and onLayout run the same wrap rule, so
 * positions in onLayout match the size that onMeasure reported. FlowLayout.LayoutParams carries
 * the spacing; any other kind of params is swapped for zero spacing. For example, with an inner
 * width of 100 and children 40 wide with spacing 10, the first child sits at 0, the second at 50,
 * and the third wraps because 100 + 40 > 100.
 */
package com.norbetra.android.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out its children left to right at their wrapped sizes and starts a new line when the next
 * child does not fit the width. Each child's LayoutParams give the spacing after it.
 */
public class FlowLayout extends ViewGroup {

	public static class LayoutParams extends ViewGroup.LayoutParams {

		public final int horizontalSpacing;
		public final int verticalSpacing;

		public LayoutParams(int horizontalSpacing, int verticalSpacing) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.horizontalSpacing = horizontalSpacing;
			this.verticalSpacing = verticalSpacing;
		}

	}

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unspecified width becomes Integer.MAX_VALUE, so a line never wraps.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// AT_MOST keeps each child from measuring wider than one line.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width == Integer.MAX_VALUE ? 0 : width,
				width == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		int x = 0;
		int y = 0;
		int lineHeight = 0;
		int maxWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			child.measure(childWidthSpec, childHeightSpec);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// The x > 0 test puts a child wider than the line on a line of its own instead of
			// leaving an empty line before it.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			// maxWidth leaves out the trailing horizontal spacing, but lineHeight keeps the
			// spacing, so the last row's vertical spacing counts in the height.
			maxWidth = Math.max(maxWidth, x + child.getMeasuredWidth());
			x += child.getMeasuredWidth() + lp.horizontalSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.verticalSpacing);
		}

		setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Uses the sizes stored by the last onMeasure, so measuring must come first.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + child.getMeasuredWidth(),
					getPaddingTop() + y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + lp.horizontalSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.verticalSpacing);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Returning false makes the framework call generateLayoutParams, so the casts to
		// LayoutParams always succeed.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(0, 0);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// The width and height of p are dropped; the child is wrapped with no spacing.
		return new LayoutParams(0, 0);
	}

}
