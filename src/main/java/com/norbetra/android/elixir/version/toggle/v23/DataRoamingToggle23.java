/*
 * Reads and writes the data roaming flag in Settings.Global, including the extra keys with
 * suffixes "1" and "2" on multi-SIM phones. Reading counts roaming as on when any of the consulted
 * keys holds "1", and returns STATE_UNKNOWN when none has a value or on any error. Writing needs
 * WRITE_SECURE_SETTINGS, sets every key to the same value and throws OpenSettingsException when
 * the permission can't be granted.
 */
package com.norbetra.android.elixir.version.toggle.v23;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v17.DataRoamingToggle17;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

public class DataRoamingToggle23 extends DataRoamingToggle17
{
	@Override
	public int getState()
	{
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int phoneCount = telephonyManager.getPhoneCount();

			String data = Settings.Global.getString(context.getContentResolver(), Settings.Global.DATA_ROAMING);
			Boolean state = null;
			// A missing or empty base value leaves state null, so the result can be unknown rather
			// than off.
			if (Utils.notEmpty(data))
				state = data.equals("1");
			// Per-slot keys are read only while the state is still null or false, so one slot
			// holding "1" wins. For example, base "0", slot 1 "0" and slot 2 "1" give on.
			if (phoneCount > 1)
			{
				if ((state == null) || !state)
				{
					data = Settings.Global.getString(context.getContentResolver(), Settings.Global.DATA_ROAMING + "1");
					// Unlike the base key, a slot value that is present but empty counts as off
					// rather than unknown.
					if (data != null) state = data.equals("1");
				}
				if ((state == null) || !state)
				{
					data = Settings.Global.getString(context.getContentResolver(), Settings.Global.DATA_ROAMING + "2");
					if (data != null) state = data.equals("1");
				}
			}

			if (state != null) return generateStateFromBoolean(state);
			return STATE_UNKNOWN;
		}
		catch (Throwable e)
		{
			Utils.log(e);
			return STATE_UNKNOWN;
		}
	}

	@Override
	public String setState(boolean enabled)
	{
		if (PackageUtils.grantPermission(context, Manifest.permission.WRITE_SECURE_SETTINGS))
		{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int phoneCount = telephonyManager.getPhoneCount();

			// The base key is always written; the per-slot keys are written only when the phone
			// reports more than one slot.
			Settings.Global.putInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, enabled ? 1 : 0);
			if (phoneCount > 1)
			{
				Settings.Global.putInt(context.getContentResolver(), Settings.Global.DATA_ROAMING + "1", enabled ? 1 : 0);
				Settings.Global.putInt(context.getContentResolver(), Settings.Global.DATA_ROAMING + "2", enabled ? 1 : 0);
			}
			return null;
		}
		else
			throw new OpenSettingsException();
	}

}
