/*
 * Abstracts the target a widget is drawn into, so the same drawing code can fill either a live
 * view or a RemoteViews. Callers pick a layout with setLayout, apply setters to view ids inside
 * it, then call commit.
 */
package com.norbetra.android.elixir.widgets.data;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;

public interface WidgetContext {

	public Context getContext();

	public void setLayout(int layoutRes);

	public void setBackgroundResource(int viewId, int resourceId);

	public void setBackgroundColor(int viewId, int color);

	public void setViewVisibility(Integer viewId, int visibility);

	public void setText(final int viewId, CharSequence text);

	public void setImage(final int viewId, final IconData iconData);

	public void setImageAlpha(final int viewId, final int alpha);

	public void setOnClickPendingIntent(int viewId, PendingIntent pendingIntent);

	public void commit();

}
