/*
 * Accessibility service that starts the widget update service for statusbar widgets at high update
 * level. It does so when it connects, and when another package changes notification state,
 * throttled through a timestamp kept in preferences. isEnabled checks secure settings for
 * accessibility being on and this service being listed among the enabled ones.
 */
package com.norbetra.android.elixir.statusbar;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

public class StatusbarAccessibilityService extends AccessibilityService {

	/**
	 * Time in milliseconds of the last event-driven refresh. The refresh in onServiceConnected
	 * does not write it.
	 */
	public static final String PREF_LAST_REFRESH = "_prefStatusbarAccessibilityLastRefresh";

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		refreshWidgets();
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// Events from this app's own package are ignored, so its own notifications never trigger a
		// refresh.
		if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED && !event.getPackageName().equals(getPackageName())) {
			long lastRefresh = PreferencesUtil.getLong(this, PREF_LAST_REFRESH, 0);
			long current = System.currentTimeMillis();
			// refresh at most once every ten seconds
			if (current - lastRefresh > 10000L) {
				refreshWidgets();
				// The time is stored only when a refresh happened. For example, events 5000 ms and
				// 12000 ms after the stored time: the first is skipped, while the second refreshes
				// and becomes the new stored time. With the default of 0, the first event always
				// refreshes.
				PreferencesUtil.putLong(this, PREF_LAST_REFRESH, current);
			}
		}
	}

	@Override
	public void onInterrupt() {
	}

	protected void refreshWidgets() {
		// Below API 16 nothing is refreshed, and the call is only logged.
		if (Utils.hasApi(16)) {
			Utils.logI("Notifications changed, refresh widgets");
			WidgetUtil.startWidgetUpdateService(this, WidgetType.STATUSBAR, WidgetUpdateService.UPDATE_LEVEL_HIGH);
		} else
			Utils.logI("Accessibility service is not active in devices earlier that API 16.");
	}

	public static boolean isEnabled(Context context) {
		int accessibilityEnabled = 0;
		final String Service = "com.norbetra.android.elixir/com.norbetra.android.elixir.statusbar.StatusbarAccessibilityService";
		try {
			// A missing setting leaves accessibilityEnabled at 0, so the method returns false.
			accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
		} catch (Settings.SettingNotFoundException e) {
		}

		if (accessibilityEnabled == 1) {
			// The setting is a colon-separated list of component names, each compared
			// case-insensitively with this service's full component name.
			String settingValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null) {
				TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
				splitter.setString(settingValue);
				while (splitter.hasNext()) {
					String accessibilityService = splitter.next();
					if (accessibilityService.equalsIgnoreCase(Service))
						return true;
				}
			}
		}
		return false;
	}

}
