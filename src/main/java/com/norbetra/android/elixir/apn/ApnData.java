/*
 * Holds one APN entry's id, name and type. Entries sort case-insensitively by name, and toString
 * gives "[id] apn (type)".
 */
package com.norbetra.android.elixir.apn;

public class ApnData implements Comparable<ApnData> {

	public long id;
	public String apn;
	public String type;
	
	public ApnData(long id, String apn, String type) {
		this.id = id;
		this.apn = apn;
		this.type = type;
	}
	
	@Override
	public String toString() {
		return "["+id+"] "+apn+" ("+type+")";
	}

	public int compareTo(ApnData ad) {
		return apn.compareToIgnoreCase(ad.apn);
	}
	
}
