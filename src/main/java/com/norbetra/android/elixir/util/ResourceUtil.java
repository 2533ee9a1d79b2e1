/*
 * Looks up generated resource ids by field name through reflection on the R inner classes. A
 * failed id lookup returns null, while a failed drawable, layout or string lookup throws a
 * RuntimeException wrapping the cause.
 */
package com.norbetra.android.elixir.util;

import com.norbetra.android.elixir.R;

public class ResourceUtil {

	public static Integer getIdByName(String name) {
		Integer result = null;
		try {
			// getInt(null) reads the static field, and any exception leaves the result null.
			result = R.id.class.getDeclaredField(name).getInt(null);
		} catch (Exception e) {}
		return result;
	}
	
	public static int getDrawableByName(String name) {
		try {
			return R.drawable.class.getDeclaredField(name).getInt(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}	

	public static int getLayoutByName(String name) {
		try {
			return R.layout.class.getDeclaredField(name).getInt(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}	
	
	public static int getStringByName(String name) {
		try {
			return R.string.class.getDeclaredField(name).getInt(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}	
}
