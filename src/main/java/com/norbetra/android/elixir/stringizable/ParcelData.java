package com.norbetra.android.elixir.stringizable;

/**
 * Raw parcel bytes with a read position, walked by the ParcelTest probes.
 */
public class ParcelData {

	public byte[] data;
	public int offset;

	public ParcelData(byte[] data, int offset) {
		this.data = data;
		this.offset = offset;
	}

	public void inc(int count) {
		offset += count;
	}

	/**
	 * Unsigned byte at offset + relIndex.
	 */
	public int get(int relIndex) {
		return data[offset + relIndex] & 0xFF;
	}

}
