/*
 * Pairs a processor description string with its bogomips string.
 */
package com.norbetra.android.elixir.cpu;

public class CpuInfoData {

	public String processor;
	public String bogomips;

	public CpuInfoData(String processor, String bogomips) {
		this.processor = processor;
		this.bogomips = bogomips;
	}
}
