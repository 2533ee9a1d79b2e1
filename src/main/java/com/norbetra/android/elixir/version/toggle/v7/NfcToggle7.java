/*
 * A placeholder NFC on/off toggle. Its state is always STATE_UNKNOWN, it can't change, and
 * setState returns null without doing anything. Using it shows a dialog saying Android 2.3 is
 * needed. On and off icons are still supplied for drawing.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.ui.CommonUIUtils;

public class NfcToggle7 extends OnOffToggle
{
	public static String ID = "NFC";

	public NfcToggle7()
	{
		super(ID, R.drawable.nfc_on, R.string.toggle_nfc);
	}

	@Override
	public void displayAvailabilityInfo(boolean boot)
	{
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_2_3_needed, null, null);
	}

	@Override
	public boolean canChangeState()
	{
		return false;
	}

	@Override
	public int getState()
	{
		return STATE_UNKNOWN;
	}

	@Override
	public StateData getStateData(int state)
	{
		// Gives the inherited generateStateData the on and off icons, by name and drawable,
		// together with the state.
		return generateStateData(state, new IconData("nfc_on", R.drawable.nfc_on), new IconData("nfc_off", R.drawable.nfc_off));
	}

	@Override
	public String setState(boolean enabled) throws Exception
	{
		return null;
	}
}
