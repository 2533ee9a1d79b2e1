/*
 * Pairs a media effect name with a description string resource id, and orders effects
 * alphabetically by name.
 */
package com.norbetra.android.elixir.version.data;

public class MediaEffectData implements Comparable<MediaEffectData> {

	protected String name;
	protected Integer descRes;

	public MediaEffectData(String name, Integer descRes) {
		this.name = name;
		this.descRes = descRes;
	}

	public String getName() {
		return name;
	}

	public Integer getDescRes() {
		return descRes;
	}

	@Override
	public int compareTo(MediaEffectData other) {
		// Case is ignored, so names such as "Blur" and "blur" compare as 0 and sort as equal.
		return this.name.compareToIgnoreCase(other.name);
	}

}
