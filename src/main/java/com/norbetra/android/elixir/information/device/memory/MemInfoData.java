/*
 * Reads /proc/meminfo, pulls eight named counters out of it, converts them to bytes and wraps them
 * in a MemInfoData snapshot that can also render them as labelled property rows. getData does the
 * reading and parsing through getMemoryValue and then calls the constructor. The constructor also
 * writes the total into a static field shared by all instances, which getMemTotal and
 * getFreePercent read. An unreadable file leaves every value null.
 */
package com.norbetra.android.elixir.information.device.memory;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.cache.CacheData;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemInfoData
{
	protected static File FILE_MEM_INFO = new File("/proc/meminfo");
	
	/**
	 * Shared cache entry whose readValue builds a fresh snapshot through getData; the context is
	 * not used.
	 */
	public static CacheData<MemInfoData> MEM_INFO = new CacheData<MemInfoData> ()
	{
		protected MemInfoData readValue(Context context)
		{
			return MemInfoData.getData();
		}
	};

	/**
	 * Static: every construction overwrites it, including with null when the file yielded no
	 * total.
	 */
	public static Long memTotal;
	public Long memFree;
	public Long buffers;
	public Long cached;
	public Long active;
	public Long inactive;
	public Long swapFree;
	public Long swapTotal;

	/**
	 * Free plus cached bytes, or -1 when MemFree was not found.
	 */
	public long free = -1;

	public MemInfoData(Long memTotal, Long memFree, Long buffers,
			Long cached, Long active, Long inactive, Long swapTotal,
			Long swapFree)
	{
		MemInfoData.memTotal = memTotal;
		this.memFree = memFree;
		this.buffers = buffers;
		this.cached = cached;
		this.active = active;
		this.inactive = inactive;
		this.swapFree = swapFree;
		this.swapTotal = swapTotal;

		// Cached is counted as free, and a missing Cached line adds 0. Example: 100 MB free and
		// 300 MB cached give 400 MB.
		if (memFree != null)
		{
			free = memFree + Utils.coalesce(cached, 0L);
		}
	}

	/**
	 * Uses the shared total, so it reflects the last snapshot constructed. Example: 400 MB free of
	 * 1000 MB total gives 40; with no known total it returns -1.
	 */
	public int getFreePercent()
	{
		return memTotal == null ? -1 : Math.round(100F * free / memTotal);
	}

	public boolean hasSwap()
	{
		return this.swapTotal != null && this.swapTotal > 0;
	}

	/**
	 * Loads a snapshot only when no total is known yet, which fills the static field as a side
	 * effect; it can still return null if the file yields no MemTotal line.
	 */
	public static Long getMemTotal()
	{
		if (memTotal == null)
			getData();
		return memTotal;
	}

	/**
	 * Builds one row per counter in a fixed order, each with a label, a formatted size and a help
	 * text.
	 */
	public List<PropertyItem> getPropertyItems(Context context)
	{
		List<PropertyItem> list = new LinkedList<PropertyItem>();
		new PropertyItem(context, R.string.memory_total).value(
				StringUtil.getSpaceString(memTotal)).help(
				R.string.memory_total_help).add(list);
		new PropertyItem(context, R.string.memory_free).value(
				StringUtil.getSpaceString(memFree)).help(
				R.string.memory_memfree_help).add(list);
		new PropertyItem(context, R.string.memory_buffers).value(
				StringUtil.getSpaceString(buffers)).help(
				R.string.memory_buffers_help).add(list);
		new PropertyItem(context, R.string.memory_cached).value(
				StringUtil.getSpaceString(cached)).help(
				R.string.memory_cached_help).add(list);
		new PropertyItem(context, R.string.memory_active).value(
				StringUtil.getSpaceString(active)).help(
				R.string.memory_active_help).add(list);
		new PropertyItem(context, R.string.memory_inactive).value(
				StringUtil.getSpaceString(inactive)).help(
				R.string.memory_inactive_help).add(list);
		new PropertyItem(context, R.string.memory_swap_total).value(
				StringUtil.getSpaceString(swapTotal)).help(
				R.string.memory_swap_total_help).add(list);
		new PropertyItem(context, R.string.memory_swap_free).value(
				StringUtil.getSpaceString(swapFree)).help(
				R.string.memory_swap_free_help).add(list);

		return list;
	}

	public static MemInfoData getData()
	{
		List<String> memInfoLines = null;
		// Any failure while checking or reading the file is logged and leaves the lines null, so
		// every value below stays null.
		try
		{
			if (IOUtils.hasFile(FILE_MEM_INFO))
				memInfoLines = IOUtils.readFileLines(FILE_MEM_INFO);
		}
		catch (Throwable t)
		{
			Utils.log(t);
		}
		
		Long memTotal = null;
		Long memFree = null;
		Long buffers = null;
		Long cached = null;
		Long active = null;
		Long inactive = null;
		Long swapTotal = null;
		Long swapFree = null;
		if (memInfoLines != null)
		{
			memTotal = getMemoryValue(memInfoLines,
					"^MemTotal:\\s+([0-9]+)\\s+([A-Za-z]+)$");
			memFree = getMemoryValue(memInfoLines,
					"^MemFree:\\s+([0-9]+)\\s+([A-Za-z]+)$");
			buffers = getMemoryValue(memInfoLines,
					"^Buffers:\\s+([0-9]+)\\s+([A-Za-z]+)$");
			cached = getMemoryValue(memInfoLines,
					"^Cached:\\s+([0-9]+)\\s+([A-Za-z]+)$");
			active = getMemoryValue(memInfoLines,
					"^Active:\\s+([0-9]+)\\s+([A-Za-z]+)$");
			inactive = getMemoryValue(memInfoLines,
					"^Inactive:\\s+([0-9]+)\\s+([A-Za-z]+)$");
			swapTotal = getMemoryValue(memInfoLines,
					"^SwapTotal:\\s+([0-9]+)\\s+([A-Za-z]+)$");
			swapFree = getMemoryValue(memInfoLines,
					"^SwapFree:\\s+([0-9]+)\\s+([A-Za-z]+)$");
		}

		return new MemInfoData(memTotal, memFree, buffers, cached, active,
				inactive, swapTotal, swapFree);
	}

	// Returns the matched value in bytes, or null if no line matches
	private static Long getMemoryValue(List<String> memInfoLines, String regex)
	{
		// The pattern is compiled on each call, and only the first matching line is used.
		Pattern pattern = Pattern.compile(regex);
		for (String line : memInfoLines)
		{
			Matcher matcher = pattern.matcher(line);
			if (matcher.matches())
			{
				// The unit is compared case-insensitively; for example "MemTotal: 2048 kB" gives
				// 2048 * 1024 = 2097152 bytes, and an unrecognised unit leaves the number
				// unchanged.
				long value = Long.parseLong(matcher.group(1));
				String unit = matcher.group(2).toLowerCase();
				if (unit.equals("kb"))
					return value * 1024;
				else if (unit.equals("mb"))
					return value * 1024 * 1024;
				else if (unit.equals("gb"))
					return value * 1024 * 1024 * 1024;
				else
					return value;
			}
		}
		return null;
	}
}
