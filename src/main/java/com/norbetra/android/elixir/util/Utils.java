/*
 * Static helpers for null-safe comparison, emptiness checks, picking the first non-null or
 * non-empty value, joining with a separator and bit tests. It also provides logging under one
 * shared tag and creates an error handler.
 */
package com.norbetra.android.elixir.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.norbetra.android.errorhandler.ErrorDisplayerDialogImpl;
import com.norbetra.android.errorhandler.ErrorHandler;

import java.util.Collection;

public class Utils
{
	public static String LOG_TAG = "Elixir2";

	public static boolean equals(Object o1, Object o2)
	{
		if ((o1 == null) && (o2 == null))
			return true;
		if ((o1 != null) && (o2 != null))
			return o1.equals(o2);
		return false;
	}

	public static boolean isEmpty(CharSequence s)
	{
		return (s == null) || (s.length() == 0);
	}

	/**
	 * Unlike the CharSequence overload, this one trims, so "  " counts as empty. Which overload
	 * runs depends on the argument's static type.
	 */
	public static boolean isEmpty(String s)
	{
		return (s == null) || (s.trim().length() == 0);
	}

	public static boolean isEmpty(Collection<?> c)
	{
		return (c == null) || (c.size() == 0);
	}

	public static boolean notEmpty(CharSequence s)
	{
		return !isEmpty(s);
	}

	public static boolean notEmpty(String s)
	{
		return !isEmpty(s);
	}

	public static boolean notEmpty(Collection<?> c)
	{
		return !isEmpty(c);
	}

	public static <T> boolean notEmpty(T[] a)
	{
		return (a != null) && (a.length > 0);
	}

	/**
	 * Returns the first non-null argument, or null when all are null or none are given.
	 */
	public static <T> T coalesce(T... objects)
	{
		for (T object : objects)
		{
			if (object != null)
				return object;
		}
		return null;
	}

	public static CharSequence coalesceNotEmpty(CharSequence... strings)
	{
		for (CharSequence string : strings)
		{
			if (notEmpty(string))
				return string;
		}
		return null;
	}

	/**
	 * Skips null and whitespace-only strings, because the String overload of isEmpty trims.
	 */
	public static String coalesceNotEmpty(String... strings)
	{
		for (String string : strings)
		{
			if (notEmpty(string))
				return string;
		}
		return null;
	}

	/**
	 * Separators go only between elements: [a, b, c] joined with ", " gives "a, b, c". An empty
	 * collection gives "".
	 */
	public static String toString(Collection<?> c, String separator)
	{
		StringBuilder sb = new StringBuilder();
		for (Object o : c)
		{
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(o.toString());
		}
		return sb.toString();
	}

	public static boolean hasFlag(int value, int flags)
	{
		// True if any bit overlaps, not only when all do. For example, value 6 with flags 3 gives
		// 2, so the result is true.
		return (value & flags) != 0;
	}

	public static ErrorHandler errorHandler(Context context)
	{
		// Builds a new handler on every call, passing an hour in milliseconds and the shared log
		// tag.
		return new ErrorHandler(context, new ErrorDisplayerDialogImpl(), DateUtils.HOUR_IN_MILLIS, "http://errors.example/android/errorhandler.php", LOG_TAG);
	}

	public static void handleError(Context context, Throwable t, boolean send, boolean show)
	{
		errorHandler(context).handle(t, send, show);
	}

	public static void log(Throwable t)
	{
		Log.e(LOG_TAG, t.getMessage(), t);
	}

	public static void log(String message, Throwable t)
	{
		Log.e(LOG_TAG, message, t);
	}

	public static void logW(String message)
	{
		Log.w(LOG_TAG, message);
	}

	public static void logI(String message)
	{
		Log.i(LOG_TAG, message);
	}

	public static void logD(String message)
	{
		Log.d(LOG_TAG, message);
	}
}
