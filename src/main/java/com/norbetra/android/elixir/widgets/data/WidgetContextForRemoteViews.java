/*
 * Base WidgetContext that records every setter as an operation on a RemoteViews object, leaving
 * commit to subclasses that decide where the RemoteViews goes. setLayout must come first, because
 * it creates the RemoteViews that the other setters write to.
 */
package com.norbetra.android.elixir.widgets.data;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.util.Utils;

public abstract class WidgetContextForRemoteViews implements WidgetContext {

	protected Context context;

	protected RemoteViews remoteViews;

	protected WidgetType widgetType;

	protected WidgetSize widgetSize;

	public WidgetContextForRemoteViews(Context context, WidgetType widgetType, WidgetSize widgetSize) {
		this.context = context;
		this.widgetType = widgetType;
		this.widgetSize = widgetSize;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Each call replaces the RemoteViews, discarding everything set before it.
	 */
	public void setLayout(int layoutRes) {
		remoteViews = new RemoteViews(context.getPackageName(), layoutRes);
	}

	public void setBackgroundResource(int viewId, int resourceId) {
		// The reflective setInt calls here, in setBackgroundColor and in setImageAlpha are applied
		// only when Utils.hasApi(8) holds; otherwise they are skipped without notice.
		if (Utils.hasApi(8))
			remoteViews.setInt(viewId, "setBackgroundResource", resourceId);
	}

	public void setBackgroundColor(int viewId, int color) {
		if (Utils.hasApi(8))
			remoteViews.setInt(viewId, "setBackgroundColor", color);
	}

	/**
	 * A null view id is ignored, so callers can pass optional ids.
	 */
	public void setViewVisibility(Integer viewId, int visibility) {
		if (viewId != null)
			remoteViews.setViewVisibility(viewId, visibility);
	}

	public void setText(final int viewId, CharSequence text) {
		remoteViews.setTextViewText(viewId, text);
	}

	public void setImage(final int viewId, final IconData image) {
		if (image != null) {
			// A widget exactly one row high is drawn in the one-row style; the icon data does the
			// actual filling.
			boolean isOneRow = (widgetSize.getRows() == 1);
			image.fillRemoteViews(context, widgetType, remoteViews, viewId, isOneRow);
		}
	}

	public void setImageAlpha(final int viewId, final int alpha) {
		if (Utils.hasApi(8))
			remoteViews.setInt(viewId, "setAlpha", alpha);
	}

	public void setOnClickPendingIntent(int viewId, PendingIntent pendingIntent) {
		remoteViews.setOnClickPendingIntent(viewId, pendingIntent);
	}

}
