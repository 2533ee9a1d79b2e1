/*
 * Clears the cache directly when this app is a system app. When it is not, the request goes out by
 * broadcast, and only if the helper package check passes. With neither, the action is unavailable
 * and carries an important message.
 */
package com.norbetra.android.elixir.version.toggle.v23;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.v7.ClearCacheToggle7;
import com.norbetra.android.util.PackageUtils;

public class ClearCacheToggle23 extends ClearCacheToggle7
{
	@Override
	public Integer getImportantMessage()
	{
		// The condition mirrors canChangeState, so no warning appears exactly when the action can
		// run; change both together.
		if (PackageUtils.isSystem(context) || PackageUtil.isSystemExists(context, true, 12)) return null;
		return R.string.toggle_system_important;
	}

	@Override
	public boolean canChangeState()
	{
		return PackageUtils.isSystem(context) || PackageUtil.isSystemExists(context, true, 12);
	}

	@Override
	public String press() throws Exception
	{
		// A system app uses the inherited press; otherwise the broadcast carries the request and
		// null reports success.
		if (PackageUtils.isSystem(context)) return super.press();
		sendSystemBroadcast(0);
		return null;
	}
}
