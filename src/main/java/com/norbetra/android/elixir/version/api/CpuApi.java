package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.information.device.cpu.CpuInfoData;
import com.norbetra.android.elixir.information.device.cpu.CpuTimes;

import java.util.List;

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

	/**
	 * In degrees Celsius; null when the device reports none.
	 */
	public Float getCpuTemperature();

	/**
	 * Empty, never null, when the device lists no governors.
	 */
	public List<String> getCpuGovernors();

	public String getCpuGovernor();

	/**
	 * Needs root; throws when the governor cannot be set.
	 */
	public void setCpuGovernor(String governor);

}
