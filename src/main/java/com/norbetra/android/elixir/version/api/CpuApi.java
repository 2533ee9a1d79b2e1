package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.information.device.cpu.CpuInfoData;
import com.norbetra.android.elixir.information.device.cpu.CpuTimes;

/**
 * Obtained via ApiHandler.getCpu; the implementation is chosen per API level.
 */
public interface CpuApi {

	public long getProcStatTotal();

	public float getProcStatPercent(int processorIndex);

	/**
	 * Boxed Long, while the other frequency getters return String. Check for null before unboxing.
	 */
	public Long getCurrentFreq();

	public String getMaxFreq();

	public String getMinFreq();

	public CpuInfoData getCpuInfo();

	public String getFreqRange();	

	public String getAvailableCores();

	public String getAvailableProcessors();

	public CpuTimes getCpuTimes();
	
	public boolean hasProcStat();
	
	public boolean hasCurrentFreq();

}
