/*
 * Wraps an AccessibilityServiceInfo for display. getDisplayName resolves the owning package's
 * application name through ApiHandler, and getPropertyItems builds labelled rows from the info's
 * fields. The platform's toString helpers turn the bit masks for event types, feedback types and
 * flags into text, and the package filter is joined one name per line. The Context given at
 * construction supplies both the string resources and the package lookup.
 */
package com.norbetra.android.elixir.version.data.v14;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.AccessibilityServiceData;
import com.norbetra.android.util.Utils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class AccessibilityServiceData14 implements AccessibilityServiceData {

	protected Context context;
	protected AccessibilityServiceInfo info;

	public AccessibilityServiceData14(Context context, AccessibilityServiceInfo info) {
		this.context = context;
		this.info = info;
	}

	@Override
	public AccessibilityServiceInfo getInfo() {
		return info;
	}

	@Override
	public String getDisplayName() {
		// Follows the info's ResolveInfo to the service's package name, so getResolveInfo must
		// return a non-null value here.
		return ApiHandler.getPackage(context).getApplication(info.getResolveInfo().serviceInfo.packageName).getName();
	}

	protected String getEventTypes() {
		// eventTypeToString renders the eventTypes bit mask as readable event names.
		return AccessibilityEvent.eventTypeToString(info.eventTypes);
	}

	protected String getFeedbackTypes() {
		return AccessibilityServiceInfo.feedbackTypeToString(info.feedbackType);
	}

	protected String getFlags() {
		return AccessibilityServiceInfo.flagToString(info.flags);
	}

	protected String getPackageNames() {
		// When Utils.isEmpty reports the array as empty, the row value is null. Otherwise
		// {"a","b"} becomes "a" and "b" on separate lines.
		return Utils.isEmpty(info.packageNames) ? null : StringUtil.toString("\n", Arrays.asList(info.packageNames));
	}

	@Override
	public List<PropertyItem> getPropertyItems() {
		// Each row is labelled by a string resource, given a value, optionally given help text or
		// marked as long, and then added to result.
		List<PropertyItem> result = new LinkedList<PropertyItem>();
		new PropertyItem(context, R.string.accessibilityservice_id).value(info.getId()).setLong().add(result);
		new PropertyItem(context, R.string.accessibilityservice_description).value(info.getDescription()).setLong().add(result);
		new PropertyItem(context, R.string.accessibilityservice_settings_activity_name).value(info.getSettingsActivityName()).setLong().add(result);
		// notificationTimeout is a platform millisecond count. The meaning of the three boolean
		// switches belongs to StringUtil.getTimeoutString.
		new PropertyItem(context, R.string.accessibilityservice_notification_timeout).value(
				StringUtil.getTimeoutString(context, info.notificationTimeout, true, false, false)).help(R.string.accessibilityservice_notification_timeout_help)
				.add(result);
		new PropertyItem(context, R.string.accessibilityservice_can_retrieve_window_content).value(
				StringUtil.getYesNoText(context, info.getCanRetrieveWindowContent())).add(result);
		new PropertyItem(context, R.string.accessibilityservice_event_types).value(getEventTypes()).setLong().add(result);
		new PropertyItem(context, R.string.accessibilityservice_feedback_type).value(getFeedbackTypes()).setLong().add(result);
		new PropertyItem(context, R.string.accessibilityservice_flags).value(getFlags()).add(result);
		new PropertyItem(context, R.string.accessibilityservice_packages).value(getPackageNames()).help(R.string.accessibilityservice_packages_help).setLong()
				.add(result);
		return result;
	}

}
