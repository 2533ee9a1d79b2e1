/*
 * Returns four more android.os.Build fields as plain strings, read straight from the static
 * constants with no formatting: bootloader, second CPU ABI, hardware name and radio firmware.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.os.Build;

import com.norbetra.android.elixir.version.api.v7.BuildApi7;

public class BuildApi8 extends BuildApi7 {

	public BuildApi8(Context context) {
		super(context);
	}

	@Override
	public String getBootloader() {
		return Build.BOOTLOADER;
	}

	@Override
	public String getCpuAbi2() {
		return Build.CPU_ABI2;
	}

	@Override
	public String getHardware() {
		return Build.HARDWARE;
	}

	@Override
	public String getRadio() {
		return Build.RADIO;
	}

}
