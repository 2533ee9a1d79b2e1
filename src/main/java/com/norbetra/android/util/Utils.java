/*
 * Static helpers for null-tolerant equality, emptiness and coalescing, for joining collections and
 * dumping Bundles, for logging under one tag, for routing errors to toasts or an ErrorHandler, and
 * for API-level checks and runtime permission requests. Several helpers are overloaded by argument
 * type, and the compiler picks the overload from the static type, so a String passed as
 * CharSequence is not trimmed.
 */
package com.norbetra.android.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.errorhandler.ErrorDisplayerDialogImpl;
import com.norbetra.android.errorhandler.ErrorHandler;
import com.norbetra.android.ui.UIUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Utils {

	/**
	 * Tag used by every log call in this class and passed to each ErrorHandler.
	 */
	public static String LOG_TAG = "Elixir2";

	/**
	 * Two nulls are equal; one null against a non-null value is not.
	 */
	public static boolean equals(Object o1, Object o2) {
		if (o1 == null && o2 == null)
			return true;
		else if (o1 != null && o2 != null)
			return o1.equals(o2);
		else
			return false;
	}

	public static boolean hasFlag(int value, int flag) {
		return (value & flag) != 0;
	}

	public static boolean isEmpty(CharSequence value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Unlike the CharSequence overload, this one trims, so "  " counts as empty.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isEmpty(Collection<?> value) {
		return value == null || value.size() == 0;
	}

	public static <T> boolean isEmpty(T value[]) {
		return value == null || value.length == 0;
	}

	public static boolean notEmpty(CharSequence value) {
		return !isEmpty(value);
	}

	public static boolean notEmpty(String value) {
		return !isEmpty(value);
	}

	public static boolean notEmpty(Collection<?> value) {
		return !isEmpty(value);
	}

	public static <T> boolean notEmpty(T value[]) {
		return !isEmpty(value);
	}

	/**
	 * A null array gives false. Matching calls v.equals(value), so the array's elements must be
	 * non-null.
	 */
	public static boolean contains(String[] values, String value) {
		if (values != null) {
			for (String v : values) {
				if (v.equals(value))
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first non-null argument, or null when all arguments are null or none are given.
	 */
	public static <T> T coalesce(T... a) {
		for (T t : a) {
			if (t != null)
				return t;
		}
		return null;
	}

	public static CharSequence coalesceNotEmpty(CharSequence... a) {
		for (CharSequence t : a) {
			if (notEmpty(t))
				return t;
		}
		return "";
	}

	/**
	 * Returns the first argument with non-whitespace text, or else an empty string, never null.
	 */
	public static String coalesceNotEmpty(String... a) {
		for (String t : a) {
			if (notEmpty(t))
				return t;
		}
		return "";
	}

	/**
	 * compare(3, 7) gives -1. Comparing instead of subtracting means extreme values cannot
	 * overflow.
	 */
	public static int compare(long value1, long value2) {
		return value1 == value2 ? 0 : value1 < value2 ? -1 : 1;
	}

	/**
	 * Items [a, b] with ", " give "a, b". The length check means a first item whose text is empty
	 * is not followed by a separator.
	 */
	public static String toString(Collection<?> objects, String separator) {
		StringBuilder sb = new StringBuilder();
		for (Object o : objects) {
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(o.toString());
		}
		return sb.toString();
	}

	public static String toString(Object value) {
		return value != null ? value.toString() : null;
	}

	public static String toString(Context context, Object value) {

		// value is null
		if (value == null)
			return null;

		// value have name
		if (value instanceof HasName)
			return ((HasName) value).getName(context);

		return value.toString();
	}

	/**
	 * Renders "k1=v1, k2=v2" in keySet order; a null value appears as "null" because StringBuilder
	 * appends it that way.
	 */
	public static String toString(Bundle bundle) {
		if (bundle != null) {
			StringBuilder sb = new StringBuilder();
			for (String key : bundle.keySet()) {
				if (sb.length() > 0)
					sb.append(", ");
				Object value = bundle.get(key);
				sb.append(key).append("=").append(toString(value));
			}
			return sb.toString();
		} else
			return null;
	}

	public static void log(Throwable t) {
		Log.e(LOG_TAG, t.getMessage(), t);
	}

	public static void log(String message, Throwable t) {
		Log.e(LOG_TAG, message, t);
	}

	public static void logW(String message) {
		Log.w(LOG_TAG, message);
	}

	public static void logI(String message) {
		Log.i(LOG_TAG, message);
	}

	public static void logD(String message) {
		Log.d(LOG_TAG, message);
	}

	/**
	 * Each call builds a new ErrorHandler with the hourly interval constant and this class's log
	 * tag.
	 */
	public static ErrorHandler errorHandler(Context context) {
		return new ErrorHandler(context, new ErrorDisplayerDialogImpl(), AlarmManager.INTERVAL_HOUR, "http://errors.example/android/errorhandler.php", LOG_TAG);
	}

	public static void handleError(Context context, Throwable t, boolean log, boolean show) {
		handleError(context, t, log, show, null);
	}

	/**
	 * Out-of-memory errors are only logged. Missing activities and permission failures are logged
	 * and also shown as a long toast, and everything else goes to the ErrorHandler with the log
	 * and show flags.
	 */
	public static void handleError(Context context, Throwable t, boolean log, boolean show, Handler handler) {
		if (t instanceof OutOfMemoryError) {
			log(t);
		} else if (t instanceof ActivityNotFoundException) {
			log(t);
			UIUtils.notifyToast(context, R.string.msg_activity_not_found, true, handler);
		} else if (isPermissionDenied(t)) {
			log(t);
			UIUtils.notifyToast(context, R.string.msg_permission_denied, true, handler);
		} else {
			errorHandler(context).handle(t, log, show);
		}
	}

	/* Returns the API version of the android device */
	public static int getApi() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean hasApi(int api) {
		return Build.VERSION.SDK_INT >= api;
	}

	/**
	 * Walks the cause chain, giving true when any level is a SecurityException or has a message
	 * containing "Permission denied".
	 */
	public static boolean isPermissionDenied(Throwable t) {
		if (t instanceof SecurityException)
			return true;

		String message = t.getMessage();
		if (message != null && message.indexOf("Permission denied") != -1)
			return true;

		if (t.getCause() != null)
			return isPermissionDenied(t.getCause());

		return false;
	}

	/**
	 * A RuntimeException is returned as it is, anything else wrapped.
	 */
	public static RuntimeException getRuntimeException(Throwable t) {
		return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
	}

	public static String getTimeString(long time, boolean needSeconds, boolean needMillis) {
		return StringUtil.getShortTimeString(time, needSeconds, needMillis);
	}

	public static void notifyToast(Context context, int textId, boolean forLong) {
		UIUtils.notifyToast(context, textId, forLong);
	}

	public static boolean hasPermission(Context context, String permission) {
		return PackageUtils.hasPermission(context, permission);
	}

	/**
	 * Runtime permissions exist from API 23; below it nothing is asked.
	 */
	public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
		if (hasApi(23))
			activity.requestPermissions(permissions, requestCode);
	}

	/**
	 * True when all permissions are held. Otherwise the missing ones are requested and the answer
	 * is false.
	 */
	public static boolean requestPermissionsIfNeeded(Activity activity, int requestCode, String... permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (!hasPermission(activity, permission))
				missing.add(permission);
		}
		if (missing.isEmpty())
			return true;

		// Only the missing permissions are asked for, and the answer arrives later in the
		// activity's permission-result callback.
		requestPermissions(activity, requestCode, missing.toArray(new String[missing.size()]));
		return false;
	}

}
