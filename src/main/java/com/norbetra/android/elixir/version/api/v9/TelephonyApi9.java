/*
 * Extends the API 8 telephony reporting with two things from API level 9: a label for the EVDO
 * revision B network type, and the primary scrambling code in the cell location text.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.version.api.v8.TelephonyApi8;

public class TelephonyApi9 extends TelephonyApi8
{

	public TelephonyApi9(Context context)
	{
		super(context);
	}

	@Override
	public CharSequence getNetworkType()
	{
		int value = manager.getNetworkType();

		// Only EVDO_B is named here; every other value is handled by the inherited mapping.
		switch (value)
		{
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return context.getText(R.string.mobile_network_type_evdo_b);
		default:
			return super.getNetworkType();
		}
	}

	@Override
	protected StringBuilder generateCellLocationString(GsmCellLocation location)
	{
		StringBuilder result = super.generateCellLocationString(location);

		try
		{
			// getPsc returns -1 when the code is unknown, and then nothing is added. For a code of
			// 123, the text ", psc: 123" is appended to the inherited string.
			int primaryScramblingCode = location.getPsc();
			if (primaryScramblingCode != -1)
				result.append(", psc: ").append(primaryScramblingCode);
		}
		catch (NoSuchMethodError e)
		{
			// Not available in this platform version
		}

		return result;
	}
}
