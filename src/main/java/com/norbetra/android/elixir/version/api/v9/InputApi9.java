/*
 * Lists input devices through the InputDevice API added in API level 9, and says that input data
 * is available at this level.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;
import android.view.InputDevice;

import com.norbetra.android.elixir.version.api.v7.InputApi7;
import com.norbetra.android.elixir.version.data.InputDeviceData;
import com.norbetra.android.elixir.version.data.v9.InputDeviceData9;

import java.util.LinkedList;
import java.util.List;

public class InputApi9 extends InputApi7
{

	public InputApi9(Context context)
	{
		super(context);
	}

	@Override
	public boolean isDataAvailable()
	{
		return true;
	}

	@Override
	public int getNumberOfDevices()
	{
		try
		{
			// Any failure while asking for the ids counts as zero devices.
			int[] ids = InputDevice.getDeviceIds();
			return ids.length;
		}
		catch (Throwable t)
		{
			return 0;
		}
	}

	@Override
	public List<InputDeviceData> getInputDevices()
	{
		List<InputDeviceData> result = new LinkedList<InputDeviceData>();
		// Each id is resolved to its device and wrapped through createData, keeping the order in
		// which the ids are returned.
		int[] ids = InputDevice.getDeviceIds();
		for (int id : ids)
		{
			InputDevice device = InputDevice.getDevice(id);
			result.add(createData(device));
		}
		return result;
	}

	/**
	 * Factory hook that decides which data type each device is wrapped in.
	 */
	protected InputDeviceData createData(InputDevice device)
	{
		return new InputDeviceData9(context, device);
	}

}
