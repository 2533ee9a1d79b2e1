/*
 * Holds a processor description and a bogomips value, both as plain strings.
 */
package com.norbetra.android.elixir.information.device.cpu;

public class CpuInfoData
{
	public String processor;
	public String bogomips;
	
	public CpuInfoData(String processor, String bogomips)
	{
		this.processor = processor;
		this.bogomips = bogomips;
	}
}
