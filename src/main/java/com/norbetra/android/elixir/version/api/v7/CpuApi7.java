/*
 * Reads CPU facts from Linux procfs and sysfs files and, for the governor, writes one through a
 * root shell. Load figures come from the first line of /proc/stat. getCpuTimes turns that line
 * into a shared CpuTimes snapshot, and getProcStatTotal sums part of it as the denominator for
 * getProcStatPercent. Frequency, temperature and governor values come from the cpu0 and
 * thermal_zone0 files held in static fields. Most readers log failures and return null, -1 or an
 * empty list, while the two /proc/stat parsers rethrow as RuntimeException.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.information.device.cpu.CpuInfoData;
import com.norbetra.android.elixir.information.device.cpu.CpuTimes;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.CpuApi;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.RootUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuApi7 implements CpuApi {

	/**
	 * One CpuTimes instance shared by every CpuApi7 in the process. Each getCpuTimes call updates
	 * it in place and returns it, so any caller holding it sees later updates.
	 */
	protected static CpuTimes CPU_TIMES = new CpuTimes();
	
	protected static File FILE_PROC_STAT = new File("/proc/stat");
	protected static File FILE_CPU_INFO = new File("/proc/cpuinfo");
	
	/**
	 * Tried in order: the first file that exists and is readable supplies the current frequency,
	 * which cpufreq reports in kHz.
	 */
	protected static File[] FILES_CURRENT_FREQ = new File[] { new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"),
			new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_cur_freq")};

	protected static File FILE_MIN_FREQ = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
	protected static File FILE_MAX_FREQ = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");

	protected static File FILE_CPU_TEMPERATURE = new File("/sys/class/thermal/thermal_zone0/temp");

	protected static File FILE_AVAILABLE_GOVERNORS = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors");
	protected static File FILE_GOVERNOR = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
	
	protected Context context;
	
	public CpuApi7(Context context) {
		super();
		this.context = context;
	}

	public boolean hasProcStat() {
		return ((FILE_PROC_STAT.exists()) && (FILE_PROC_STAT.canRead()));
	}
	
	public CpuTimes getCpuTimes() {
		String line = "";
		// The timestamp is taken before the read and handed to updateTimes together with the tick
		// counters.
		long now = System.currentTimeMillis();
		try {
			// Without a readable /proc/stat the shared CPU_TIMES is returned unchanged.
			if (hasProcStat()) {
				line = IOUtils.readFileFirstLine(FILE_PROC_STAT);
				if (line != null) {
					// The first line of /proc/stat is "cpu" followed by two spaces. Splitting on a
					// single space therefore leaves an empty token at index 1, and the user, nice,
					// system, idle, iowait, irq and softirq tick counts at indexes 2 through 8.
					String[] toks = line.split(" ");
					long user = parseLong(toks[2]);
					long nice = parseLong(toks[3]);
					long system = parseLong(toks[4]);
					long idle = parseLong(toks[5]);
					long ioWait = parseLong(toks[6]);
					long interrupt = parseLong(toks[7]);
					long softIrq = parseLong(toks[8]);
					CPU_TIMES.updateTimes(now, user, nice, system, idle, ioWait, interrupt, softIrq);
				}
			}
		} catch (Exception e) {
			// A short line or a non-numeric token ends here. The message carries the raw line,
			// which is still empty if the read itself threw.
			throw new RuntimeException("Cannot parse /proc/stat: " + line, e);
		}
		return CPU_TIMES;
	}

	/**
	 * A token that Utils.isEmpty accepts counts as 0, such as the empty string that doubled spaces
	 * produce. Any other non-numeric text throws NumberFormatException.
	 */
	protected static long parseLong(String token) {
		if (Utils.isEmpty(token))
			return 0;
		return Long.parseLong(token);
	}
	
	public CpuInfoData getCpuInfo() {
		String processor = null;
		String bogoMips = null;
		
		List<String> lines = null;
		
		try {
			if (IOUtils.hasFile(FILE_CPU_INFO))
				lines = IOUtils.readFileLines(FILE_CPU_INFO);
		} catch (Throwable e) {
			Utils.log(e);
		}
		
		// If the file is missing or reading failed, both values stay null and CpuInfoData receives
		// nulls.
		if (lines != null) {
			Pattern processorPattern = Pattern
					.compile("^Processor\\s*:\\s*(.*)$");
			// Only the first line labelled exactly "Processor" counts; the match is
			// case-sensitive, and the group keeps everything after the colon and spaces.
			for (String line : lines) {
				Matcher matcher = processorPattern.matcher(line);
				if (matcher.matches()) {
					processor = matcher.group(1);
					break;
				}
			}
	
			Pattern bogomipsPattern = Pattern.compile("^BogoMIPS\\s*:\\s*(.*)$");
			for (String line : lines) {
				Matcher matcher = bogomipsPattern.matcher(line);
				if (matcher.matches()) {
					bogoMips = matcher.group(1);
					break;
				}
			}
		}
		
		return new CpuInfoData(processor, bogoMips);
	}

	/**
	 * Adds only the user, nice and system ticks of the aggregate line, leaving idle, iowait and
	 * interrupt time out. Returns 0 when /proc/stat is unreadable or its first line is null.
	 */
	public long getProcStatTotal() {
		String line = null;
		try {
			if (hasProcStat()) {
				line = IOUtils.readFileFirstLine(FILE_PROC_STAT);
				if (line != null) {
					String[] toks = line.split(" ");
					long user = parseLong(toks[2]);
					long nice = parseLong(toks[3]);
					long system = parseLong(toks[4]);
					return user + nice + system;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("Cannot parse /proc/stat: " + line, e);
		}
		return 0;
	}
	
	public float getProcStatPercent(int pid) {
		File procFileStat = new File("/proc/" + pid + "/stat");
		try {
			long procStatTotal = getProcStatTotal();
			// A zero total would divide by zero, so it returns the -1 sentinel, as an unreadable
			// process stat file does.
			if (procStatTotal == 0)
				return -1f;
			String procStat = IOUtils.readFileFirstLine(procFileStat);
			if (procStat == null)
				return -1f;
			// Indexes 13 to 16 hold the process's utime, stime, cutime and cstime fields. Example:
			// 150+50+0+0 ticks against a total of 20000 gives 100*200/20000 = 1.0 percent.
			String[] toks = procStat.split(" ");
			long utime = Long.parseLong(toks[13]);
			long stime = Long.parseLong(toks[14]);
			long cutime = Long.parseLong(toks[15]);
			long cstime = Long.parseLong(toks[16]);
			float percent = 100f * (utime + stime + cutime + cstime) / procStatTotal;
			return (percent);
		} catch (Throwable e) {
			Utils.log(e);
			return -1f;
		}
	}

	public boolean hasCurrentFreq() {
		// need to seek, because not all files are available on all devices
		boolean result = false;
		for (File file: FILES_CURRENT_FREQ) {
			if ((file.exists()) && (file.canRead())) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public Long getCurrentFreq() {
		Long result = null;
		// Stops at the first readable file even if its line is null. A read or parse error is
		// logged and the next file is tried. Example: 1200000 kHz becomes 1200000000.
		for (File file: FILES_CURRENT_FREQ) {
			if ((file.exists()) && (file.canRead())) {
				try {
					String line = IOUtils.readFileFirstLine(file);
					if (line != null) {
						long freq = Long.parseLong(line);
						result = freq * 1000L;
					}
					break;
				} catch (Throwable e) {
					Utils.log(e);
				}
			}
		}
		return result;
	}

	/**
	 * The sysfs value is in kHz, so it is scaled by 1000 before StringUtil formats it. Any
	 * failure, including a missing file, is logged and gives null.
	 */
	public String getMinFreq() {
		String result = null;
		try {
			String line = IOUtils.readFileFirstLine(FILE_MIN_FREQ);
			if (line != null) {
				long freq = Long.parseLong(line);
				result = StringUtil.getFreqString(freq * 1000L,  1);
			}
		} catch (Throwable e) {
			Utils.log(e);
		}
		return result;
	}

	public String getMaxFreq() {
		String result = null;
		try {
			String line = IOUtils.readFileFirstLine(FILE_MAX_FREQ);
			if (line != null) {
				long freq = Long.parseLong(line);
				result = StringUtil.getFreqString(freq * 1000L,  1);
			}
		} catch (Throwable e) {
			Utils.log(e);
		}
		return result;
	}

	/**
	 * Example: equal formatted min and max give that single string, and differing ones give "min -
	 * max". If one side is null, the other is returned alone.
	 */
	public String getFreqRange() {
		String min = getMinFreq();
		String max = getMaxFreq();
		String result;
		if ((min == null) && (max == null))
			result = null;
		else if ((min == null) || (max == null))
			result = (min != null ? min : max);
		else if (min.equals(max))
			result = min;
		else 
			result = min + " - " + max;
		return result;
	}

	/**
	 * Counts the processors the Java runtime reports as available, which can differ from the sysfs
	 * entry count in getAvailableCores.
	 */
	public String getAvailableProcessors() {
		return Integer.toString(Runtime.getRuntime().availableProcessors());
	}

	/**
	 * Counts the cpu0, cpu1, ... entries. Returns null when the directory cannot be listed.
	 */
	public String getAvailableCores() {
		try {
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new FileFilter() {
				
				public boolean accept(File pathname) {
					// Pattern.matches requires the whole name to match, so entries such as cpufreq
					// or cpuidle are not counted.
					return Pattern.matches("cpu[0-9]+", pathname.getName());
				}

			});
			if (files != null)
				return Integer.toString(files.length);
		} catch (Throwable e) {
			Utils.log(e);
		}
		return null;
	}

	/**
	 * Kernels report millidegrees (45000) or, on some devices, whole degrees (45). Read errors are
	 * only logged and give null.
	 */
	public Float getCpuTemperature() {
		Float result = null;
		try {
			if (IOUtils.hasFile(FILE_CPU_TEMPERATURE)) {
				String line = IOUtils.readFileFirstLine(FILE_CPU_TEMPERATURE);
				if (line != null) {
					float value = Float.parseFloat(line.trim());
					result = value > 1000 ? value / 1000f : value;
				}
			}
		} catch (Throwable e) {
			Utils.log(e);
		}
		return result;
	}

	/**
	 * The governors cpu0 offers, in the order the kernel lists them. Read errors are only logged.
	 */
	public List<String> getCpuGovernors() {
		List<String> result = new LinkedList<String>();
		try {
			if (IOUtils.hasFile(FILE_AVAILABLE_GOVERNORS)) {
				String line = IOUtils.readFileFirstLine(FILE_AVAILABLE_GOVERNORS);
				// Trimming before splitting on runs of whitespace stops a trailing newline or
				// doubled spaces from producing empty names. The length check drops the single
				// empty string that an all-blank line yields.
				if (line != null)
					for (String governor : line.trim().split("\\s+"))
						if (governor.length() > 0)
							result.add(governor);
			}
		} catch (Throwable e) {
			Utils.log(e);
		}
		return result;
	}

	/**
	 * Null when the file is absent or unreadable.
	 */
	public String getCpuGovernor() {
		String result = null;
		try {
			if (IOUtils.hasFile(FILE_GOVERNOR)) {
				String line = IOUtils.readFileFirstLine(FILE_GOVERNOR);
				if (line != null)
					result = line.trim();
			}
		} catch (Throwable e) {
			Utils.log(e);
		}
		return result;
	}

	/**
	 * The sysfs file is writable by root only, so the value is written through su.
	 */
	public void setCpuGovernor(String governor) {
		// Builds a shell echo that redirects into the governor file, and throws
		// IllegalStateException when the process result is not ok.
		if (!RootUtils.executeProcess(true, "echo " + governor + " > " + FILE_GOVERNOR.getPath(), true).isOk())
			throw new IllegalStateException("Cannot set CPU governor: " + governor);
	}

}
