/*
 * Supplies a context-dependent name, which Utils.toString(Context, Object) uses.
 */
package com.norbetra.android.util;

import android.content.Context;

public interface HasName {

	public String getName(Context context);

}
