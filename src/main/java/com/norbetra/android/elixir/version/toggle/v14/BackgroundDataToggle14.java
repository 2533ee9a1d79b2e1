/*
 * Reads and changes the background data restriction, presented as a toggle that is on when
 * background data is allowed. When the app itself is a system package, each method reaches the
 * network policy service by reflection: it reads the private mService field of the service wrapper
 * and calls getRestrictBackground or setRestrictBackground on it. Otherwise, when
 * PackageUtil.isSystemExists(context, true, 5) holds, the state is read from a content provider
 * and changes are sent as a broadcast. With neither, the state is unknown and setting it returns a
 * permission message.
 */
package com.norbetra.android.elixir.version.toggle.v14;

import android.content.Intent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.v7.BackgroundDataToggle7;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.util.ProviderUtils;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BackgroundDataToggle14 extends BackgroundDataToggle7 {

	/**
	 * Returns false for both values of forAction, so this toggle is always reported as unavailable
	 * and displayAvailabilityInfo supplies the explanation.
	 */
	@Override
	public boolean isAvailable(boolean forAction) {
		return false;
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		UIUtil.displayAvailabilityInfo(context, R.string.toggle_background_data_availability);
	}

	@Override
	public int getState() {
		int result;
		// Three branches: direct reflection when this app is a system package, the provider value
		// when the system package exists, and STATE_UNKNOWN otherwise.
		if (PackageUtil.isSystem(context))
			try {
				// The service is looked up by its string name, and its binder-side object sits in
				// the private mService field, so setAccessible is needed before reading it.
				Object service = context.getSystemService("netpolicy"); // NETWORK_POLICY_SERVICE
				Class<?> serviceClass = service.getClass();
				Field mServiceField = serviceClass.getDeclaredField("mService");
				mServiceField.setAccessible(true);
				Object mService = mServiceField.get(service);
				Method getRestrictBackgroundMethod = mService.getClass().getDeclaredMethod("getRestrictBackground");
				boolean restrictBackground = (boolean) ((Boolean) getRestrictBackgroundMethod.invoke(mService));
				// The flag is inverted: getRestrictBackground returning true means background data
				// is blocked, so the toggle state is off.
				result = generateStateFromBoolean(!restrictBackground);
			} catch (Throwable t) {
				Utils.handleError(context, t, true, false);
				// Any failure, including a missing field or method or a null service causing an
				// exception, is reported through handleError and gives STATE_UNKNOWN.
				result = STATE_UNKNOWN;
			}
		else if (PackageUtil.isSystemExists(context, true, 5))
			result = ProviderUtils.getProviderInteger(context, "com.norbetra.android.elixir.system.provider", "background_data", STATE_UNKNOWN);
		else
			result = STATE_UNKNOWN;
		return result;
	}

	@Override
	public boolean canChangeState() {
		boolean result = false;
		// Both branches run the same reflection lookup in this process; the check passes only if
		// setRestrictBackground(boolean) can be found on mService.
		if (PackageUtil.isSystem(context) || PackageUtil.isSystemExists(context, true, 5))
			try {
				Object service = context.getSystemService("netpolicy"); // NETWORK_POLICY_SERVICE
				Class<?> serviceClass = service.getClass();
				Field mServiceField = serviceClass.getDeclaredField("mService");
				mServiceField.setAccessible(true);
				Object mService = mServiceField.get(service);
				Method setRestrictBackgroundMethod = mService.getClass().getDeclaredMethod("setRestrictBackground", boolean.class);
				// getDeclaredMethod throws when the method is absent instead of returning null, so
				// result becomes true whenever the lookup succeeds.
				if (setRestrictBackgroundMethod != null)
					result = true;
			} catch (Throwable t) {
				// Failures are only logged and result stays false.
				Utils.log(t);
			}
		return result;
	}

	@Override
	public String setState(boolean newValue) {
		if (PackageUtil.isSystem(context))
			try {
				Object service = context.getSystemService("netpolicy"); // NETWORK_POLICY_SERVICE
				Class<?> serviceClass = service.getClass();
				Field mServiceField = serviceClass.getDeclaredField("mService");
				mServiceField.setAccessible(true);
				Object mService = mServiceField.get(service);
				Method setRestrictBackgroundMethod = mService.getClass().getDeclaredMethod("setRestrictBackground", boolean.class);
				// The argument is inverted, so switching the toggle on clears the restriction.
				setRestrictBackgroundMethod.invoke(mService, !newValue);
			} catch (Throwable t) {
				Utils.handleError(context, t, true, false);
			}
		else if (PackageUtil.isSystemExists(context, true, 5)) {
			// Without system rights, the change is sent as a broadcast carrying this toggle's ID
			// and the state as 1 or 0.
			Intent intent = new Intent("com.norbetra.android.elixir.system.TOGGLE");
			intent.putExtra("id", ID);
			intent.putExtra("state", newValue ? 1 : 0);
			context.sendBroadcast(intent);
		} else
			return context.getString(R.string.msg_permission_denied_system);
		// A null return means success; a non-null string is an error message for the user.
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		Actions actions = ApiHandler.getActions(context);
		return StartActivityWidgetAction.createFrom(actions.getDataUsageSettings());
	}

}
