package com.norbetra.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ProviderUtils {

	public static int getProviderInteger(Context context, String authority, String path, int defaultValue) {
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse("content://" + authority + "/" + path);
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			} else
				return defaultValue;
		} catch (IllegalStateException e) {
			Utils.log(e);
			return defaultValue;
		} catch (SecurityException e) {
			Utils.log(e);
			return defaultValue;
		} catch (Throwable t) {
			Utils.handleError(context, t, true, false);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return defaultValue;
	}

	public static boolean getProviderBoolean(Context context, String authority, String path, boolean defaultValue) {
		// The default is passed as 1 or 0, and only a stored 1 reads as true, so a stored 2 reads
		// as false.
		return getProviderInteger(context, authority, path, defaultValue == true ? 1 : 0) == 1;
	}

	public static Map<String, String> getProviderStringMap(Context context, String authority, String path) {
		Map<String, String> result = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse("content://" + authority + "/" + path);
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// A row whose key repeats an earlier one overwrites it.
					String key = cursor.getString(0);
					String value = cursor.getString(1);
					result.put(key, value);
				}
			}
		} catch (IllegalStateException e) {
			Utils.log(e);
		} catch (SecurityException e) {
			Utils.log(e);
		} catch (Throwable t) {
			Utils.handleError(context, t, true, false);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public static Properties getProviderProperties(Context context, String authority, String path) {
		Map<String, String> map = getProviderStringMap(context, authority, path);
		Properties properties = new Properties();
		properties.putAll(map);
		return properties;
	}

	public static void updateProviderProperties(Context context, String authority, String path, Properties properties) {
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse("content://" + authority + "/" + path);
			ContentValues values = new ContentValues();
			// Every key and value must be a String. Any other type throws ClassCastException
			// before the update, and that exception is routed to Utils.handleError.
			for (Map.Entry<Object, Object> e : properties.entrySet()) {
				String key = (String) e.getKey();
				String value = (String) e.getValue();
				values.put(key, value);
			}
			context.getContentResolver().update(uri, values, null, null);
		} catch (IllegalStateException e) {
			Utils.log(e);
		} catch (SecurityException e) {
			Utils.log(e);
		} catch (Throwable t) {
			Utils.handleError(context, t, true, false);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Logs each row at info level as "[n] 1. col=value, 2. ...". The cursor is left past its last
	 * row and is not closed.
	 */
	public static void logCursor(Cursor cursor) {
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int i = 0;
				do {
					i++;
					StringBuilder sb = new StringBuilder();
					sb.append("[").append(i).append("] ");
					for (int j = 0; j < cursor.getColumnCount(); j++) {
						if (j > 0)
							sb.append(", ");
						sb.append(j + 1).append(". ").append(cursor.getColumnName(j)).append("=").append(cursor.getString(j));

					}
					Utils.logI(sb.toString());
				} while (cursor.moveToNext());
			}
		} else
			Utils.logW("Cursor is null");
	}

}
