/*
 * Wraps a PackageStats snapshot and turns it into an ordered list of labelled size rows, each with
 * help text, for display. The three internal sizes come straight from the stats fields. The five
 * external-storage getters all return null here, and because they are protected a subclass can
 * override them with real values without touching getPropertyItems. Each row passes its getter's
 * value through StringUtil.getSpaceString before it is added to a new list.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.pm.PackageStats;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.PackageStatsData;

import java.util.LinkedList;
import java.util.List;

public class PackageStatsData7 implements PackageStatsData {

	/**
	 * Passed to every PropertyItem so that rows can resolve their label and help resources.
	 */
	protected Context context;

	/**
	 * Every size getter reads this without a null check, so it must be non-null before any getter
	 * or getPropertyItems runs.
	 */
	protected PackageStats stats;

	public PackageStatsData7(Context context, PackageStats stats) {
		super();
		this.context = context;
		this.stats = stats;
	}

	/**
	 * Unlike the external getters, this returns a primitive long, so it cannot mark a size as not
	 * available.
	 */
	public long getCacheSize() {
		return stats.cacheSize;
	}

	public long getCodeSize() {
		return stats.codeSize;
	}

	public long getDataSize() {
		return stats.dataSize;
	}

	/**
	 * Returns null rather than 0, so "not available" is not shown as zero bytes. The other
	 * external getters follow the same rule.
	 */
	protected Long getExternalCacheSize() {
		return null;
	}

	protected Long getExternalCodeSize() {
		return null;
	}

	protected Long getExternalDataSize() {
		return null;
	}

	protected Long getExternalMediaSize() {
		return null;
	}

	protected Long getExternalObbSize() {
		return null;
	}

	/**
	 * Rows appear in this order. The five external rows are always added, even when their getters
	 * return null.
	 */
	public List<PropertyItem> getPropertyItems() {
		// Each call builds a new list, so a caller may change it without affecting later calls.
		List<PropertyItem> result = new LinkedList<PropertyItem>();
		new PropertyItem(context, R.string.packagestats_cachesize).value(StringUtil.getSpaceString(getCacheSize())).help(R.string.packagestats_cachesize_help).add(result);
		new PropertyItem(context, R.string.packagestats_codesize).value(StringUtil.getSpaceString(getCodeSize())).help(R.string.packagestats_codesize_help).add(result);
		new PropertyItem(context, R.string.packagestats_datasize).value(StringUtil.getSpaceString(getDataSize())).help(R.string.packagestats_datasize_help).add(result);
		// From this row on, getSpaceString receives a possibly null Long rather than a primitive
		// value.
		new PropertyItem(context, R.string.packagestats_external_cachesize).value(StringUtil.getSpaceString(getExternalCacheSize())).help(R.string.packagestats_external_cachesize_help).add(result);
		new PropertyItem(context, R.string.packagestats_external_codesize).value(StringUtil.getSpaceString(getExternalCodeSize())).help(R.string.packagestats_external_codesize_help).add(result);
		new PropertyItem(context, R.string.packagestats_external_datasize).value(StringUtil.getSpaceString(getExternalDataSize())).help(R.string.packagestats_external_datasize_help).add(result);
		new PropertyItem(context, R.string.packagestats_external_mediasize).value(StringUtil.getSpaceString(getExternalMediaSize())).help(R.string.packagestats_external_mediasize_help).add(result);
		new PropertyItem(context, R.string.packagestats_external_obbsize).value(StringUtil.getSpaceString(getExternalObbSize())).help(R.string.packagestats_external_obbsize_help).add(result);
		return result;
	}

}
