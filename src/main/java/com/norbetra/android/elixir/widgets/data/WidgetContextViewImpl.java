/*
 * WidgetContext that draws straight into a ViewGroup hosted by an activity, so each setter changes
 * the live views at once and commit does nothing. setLayout replaces the group's children with the
 * inflated layout, and later setters find their targets by id inside it. Calling them before
 * setLayout, or with an id absent from the layout, makes findViewById return null and the call
 * throw.
 */
package com.norbetra.android.elixir.widgets.data;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.util.Utils;

public class WidgetContextViewImpl implements WidgetContext {

	protected Activity activity;

	protected ViewGroup view;

	protected WidgetType widgetType;

	protected WidgetSize widgetSize;

	public WidgetContextViewImpl(Activity activity, ViewGroup view, WidgetType widgetType, WidgetSize widgetSize) {
		this.activity = activity;
		this.view = view;
		this.widgetType = widgetType;
		this.widgetSize = widgetSize;
	}

	public Context getContext() {
		return activity;
	}

	public void setLayout(int layoutRes) {
		// Clearing first keeps inflate from placing the new layout beside the old one.
		view.removeAllViews();
		activity.getLayoutInflater().inflate(layoutRes, view, true);
		// Ten units converted by UIUtils.getPixel are applied as top and bottom padding only.
		int padding = UIUtils.getPixel(view.getContext(), 10);
		view.setPadding(0, padding, 0, padding);
	}

	public void setBackgroundResource(int viewId, int resourceId) {
		view.findViewById(viewId).setBackgroundResource(resourceId);
	}

	public void setBackgroundColor(int viewId, int color) {
		view.findViewById(viewId).setBackgroundColor(color);
	}

	public void setViewVisibility(Integer viewId, int visibility) {
		if (viewId != null)
			view.findViewById(viewId).setVisibility(visibility);
	}

	public void setText(final int viewId, CharSequence text) {
		((TextView) view.findViewById(viewId)).setText(text);
	}

	public void setImage(final int viewId, final IconData iconData) {
		if (iconData != null) {
			boolean isOneRow = (widgetSize.getRows() == 1);
			iconData.fillImageView((ImageView) view.findViewById(viewId), widgetType, isOneRow);
		}
	}

	public void setImageAlpha(final int viewId, final int alpha) {
		((ImageView) view.findViewById(viewId)).setAlpha(alpha);
	}

	public void setOnClickPendingIntent(final int viewId, final PendingIntent pendingIntent) {
		// A null PendingIntent removes the listener; otherwise a click sends the intent, and any
		// Throwable from send goes to Utils.handleError instead of escaping the click handler.
		view.findViewById(viewId).setOnClickListener(pendingIntent == null ? null : new View.OnClickListener() {
			public void onClick(View view) {
				try {
					pendingIntent.send();
				} catch (Throwable t) {
					Utils.handleError(view.getContext(), t, true, true);
				}
			}
		});
	}

	/**
	 * Nothing to flush, since every change was already applied to the views.
	 */
	public void commit() {
	}
}
