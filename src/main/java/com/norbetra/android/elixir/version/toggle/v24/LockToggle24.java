/*
 * A lock toggle that is always reported as unavailable. Using it only shows an information dialog
 * about a problem with Android 7.0.
 */
package com.norbetra.android.elixir.version.toggle.v24;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.toggle.v7.LockToggle7;
import com.norbetra.android.ui.CommonUIUtils;

public class LockToggle24 extends LockToggle7
{
	public LockToggle24()
	{
		super();
	}

	@Override
	public void displayAvailabilityInfo(boolean boot)
	{
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_7_0_problem, null, null);
	}

	@Override
	public boolean canChangeState()
	{
		// The fixed false keeps the toggle disabled, so the dialog above is shown instead of a
		// change.
		return false;
	}
}
