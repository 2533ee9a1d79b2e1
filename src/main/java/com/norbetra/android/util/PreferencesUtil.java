package com.norbetra.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.Properties;

/**
 * Reads and writes the app's default shared preferences.
 */
public class PreferencesUtil {

	/**
	 * Chooses the keys that convertToProperties writes and restoreFrom applies.
	 */
	public interface PreferencesFilter {
		boolean accept(String key);
	}

	protected static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return getPreferences(context).getLong(key, defaultValue);
	}

	public static float getFloat(Context context, String key, float defaultValue) {
		return getPreferences(context).getFloat(key, defaultValue);
	}

	/**
	 * Null when the key is not set.
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getEditor(context).putBoolean(key, value).commit();
	}

	public static void putInt(Context context, String key, int value) {
		getEditor(context).putInt(key, value).commit();
	}

	public static void putLong(Context context, String key, long value) {
		getEditor(context).putLong(key, value).commit();
	}

	public static void putFloat(Context context, String key, float value) {
		getEditor(context).putFloat(key, value).commit();
	}

	public static void putString(Context context, String key, String value) {
		getEditor(context).putString(key, value).commit();
	}

	public static void delete(Context context, String key) {
		getEditor(context).remove(key).commit();
	}

	/**
	 * Each accepted preference becomes a property whose value keeps its type in front, for example
	 * "Integer:5" or "String:text", so restoreFrom can put it back with the same type.
	 */
	public static Properties convertToProperties(Context context, PreferencesFilter filter) {
		Properties properties = new Properties();
		for (Map.Entry<String, ?> entry : getPreferences(context).getAll().entrySet()) {
			Object value = entry.getValue();
			if (value != null && filter.accept(entry.getKey()))
				properties.setProperty(entry.getKey(), value.getClass().getSimpleName() + ":" + value);
		}
		return properties;
	}

	/**
	 * Puts back the accepted properties written by convertToProperties, all in one commit. Other
	 * preferences keep their current values; a value without a known type is put back as a String.
	 */
	public static void restoreFrom(Context context, PreferencesFilter filter, Properties properties) {
		SharedPreferences.Editor editor = getEditor(context);
		for (String key : properties.stringPropertyNames()) {
			if (!filter.accept(key))
				continue;

			String value = properties.getProperty(key);
			int index = value.indexOf(':');
			String type = index != -1 ? value.substring(0, index) : "";
			String text = value.substring(index + 1);
			if (type.equals("Boolean"))
				editor.putBoolean(key, Boolean.parseBoolean(text));
			else if (type.equals("Integer"))
				editor.putInt(key, Integer.parseInt(text));
			else if (type.equals("Long"))
				editor.putLong(key, Long.parseLong(text));
			else if (type.equals("Float"))
				editor.putFloat(key, Float.parseFloat(text));
			else if (type.equals("String"))
				editor.putString(key, text);
			else
				editor.putString(key, value);
		}
		editor.commit();
	}

}
