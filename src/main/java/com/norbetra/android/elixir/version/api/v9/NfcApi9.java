/*
 * Reads and switches the device's NFC adapter on API level 9 and later. Each method starts from
 * getAdapter, which finds the default adapter by reflection and yields null on any failure.
 * Because of that, hasAdapter, isEnabled and setEnabled all treat a missing adapter as false.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.annotation.TargetApi;
import android.content.Context;
import android.nfc.NfcAdapter;

import com.norbetra.android.elixir.version.api.v7.NfcApi7;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class NfcApi9 extends NfcApi7
{

	public NfcApi9(Context context)
	{
		super(context);
	}

	@TargetApi(9)
	protected NfcAdapter getAdapter()
	{
		try
		{
			// getDefaultAdapter is static and takes no arguments, so it is looked up by name and
			// invoked with a null receiver.
			Method getDefaultAdapter = NfcAdapter.class.getMethod("getDefaultAdapter");
			NfcAdapter adapter = (NfcAdapter) getDefaultAdapter.invoke(null);
			return adapter;
		}
		catch (Throwable t)
		{
			return null;
		}
	}

	@Override
	public boolean hasAdapter()
	{
		NfcAdapter adapter = getAdapter();
		return adapter != null;
	}

	@TargetApi(9)
	@Override
	public boolean isEnabled()
	{
		NfcAdapter adapter = getAdapter();
		if (adapter == null)
			return false;
		else
			return adapter.isEnabled();
	}

	/**
	 * NfcAdapter.enable and disable are hidden and need system rights, so they are called by
	 * reflection; any failure, or no adapter, reports false.
	 */
	@Override
	public boolean setEnabled(boolean enabled)
	{
		NfcAdapter adapter = getAdapter();
		if (adapter == null)
			return false;
		try
		{
			Method method = NfcAdapter.class.getMethod(enabled ? "enable" : "disable");
			// The hidden method's boolean result is passed back as the outcome of the switch.
			return (Boolean) method.invoke(adapter);
		}
		catch (Throwable t)
		{
			Utils.log(t);
			return false;
		}
	}

}
