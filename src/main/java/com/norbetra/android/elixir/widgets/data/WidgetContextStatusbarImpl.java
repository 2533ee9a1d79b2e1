/*
 * Shows a widget as an ongoing status-bar notification whose content view is the RemoteViews built
 * by the base class. commit reads the widget's icon setting: dynamic icons get a percentage from
 * the icon value, clamped to 0..100, and the icon drawable is chosen from that percentage. The
 * notification id is id.hashCode(), so posting again replaces the earlier notification, and an
 * invalid widget cancels it under the same id.
 */
package com.norbetra.android.elixir.widgets.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.Utils;

public class WidgetContextStatusbarImpl extends WidgetContextForRemoteViews {

	protected WidgetData widgetData;

	public WidgetContextStatusbarImpl(Context context, WidgetData widgetData) {
		super(context, WidgetType.STATUSBAR, widgetData.settings.size);

		this.widgetData = widgetData;
	}

	@Override
	public void setImage(int viewId, IconData image) {
		if (image != null) {
			image.fillRemoteViews(context, widgetType, remoteViews, viewId, true);
		}
	}

	public void commit() {
		WidgetId id = widgetData.id;
		if (widgetData.isValid()) {
			WidgetIcon icon = WidgetIcon.valueOf(widgetData.settings.icon);

			Integer percent = null;
			// The notification time defaults to the id's hash; only the transparent icon overrides
			// it, with an extreme value chosen by Utils.hasApi(9).
			long time = id.hashCode();
			if (!icon.isStatic()) {
				WidgetIconValue iconValue = WidgetIconValue.valueOf(widgetData.settings.iconValue);
				percent = iconValue.getPercent(context);
			} else if (icon == WidgetIcon.ICON_TRANSPARENT) {
				if (Utils.hasApi(9))
					time = -Long.MAX_VALUE;
				else
					time = Long.MAX_VALUE;
			}
			if (percent != null) {
				// Example: 130 becomes 100 and -5 becomes 0, each with a warning; 42 passes
				// unchanged.
				int corrected = Math.max(0, Math.min(100, percent));
				if (percent != corrected)
					Utils.logW("Correct percentage: " + percent + " -> " + corrected);
				percent = corrected;
			}

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(icon.getIconRes(percent), null, time);
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.contentView = remoteViews;

			// With the statusbarHideWindow preference set, a tap requests a normal widget update;
			// otherwise it opens the widget's menu.
			if (PreferencesUtil.getBoolean(context, "statusbarHideWindow", false))
				notification.contentIntent = WidgetUtil.generateWidgetUpdatePendingIntent(context, id,
						WidgetUpdateService.UPDATE_LEVEL_NORMAL);
			else
				notification.contentIntent = MyWidgetActions.getWidgetMenu(context, id).generatePendingIntent(context, id,
						0);
			try {
				// A RuntimeException from posting is logged and swallowed, so commit returns
				// normally.
				mNotificationManager.notify(id.hashCode(), notification);
			} catch (RuntimeException e) {
				Utils.log(e);
			}
		} else {
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(id.hashCode());
		}
	}

}
