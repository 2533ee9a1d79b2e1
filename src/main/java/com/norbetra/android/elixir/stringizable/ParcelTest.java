/*
 * Base class for walking a raw parcel byte buffer without the platform Parcel. It reads
 * little-endian ints and length-prefixed UTF-16 strings from a shared ParcelData cursor and
 * advances it past each value. Every read can be logged with its name and offset.
 */
package com.norbetra.android.elixir.stringizable;

import com.norbetra.android.util.Utils;

public class ParcelTest {

	/**
	 * Length or value that marks a null entry in the stream.
	 */
	public static int NULL = -1;

	protected ParcelData data;
	protected boolean log;

	protected ParcelTest(ParcelData data, boolean log) {
		this.data = data;
		this.log = log;
	}

	protected void log(String message) {
		if (log)
			Utils.logI(message);
	}

	/**
	 * Builds a little-endian int from four bytes starting at offset; for example bytes 01 00 00 00
	 * give 1, and FF FF FF FF give -1 (NULL).
	 */
	protected static int toInt(byte[] bytes, int offset) {
		int ret = 0;
		for (int i = 3; i >= 0; i--) {
			ret <<= 8;
			ret |= bytes[i + offset] & 0xFF;
		}
		return ret;
	}

	public int readInt(String name) {
		int value = toInt(data.data, data.offset);
		// Logs the offset before the cursor moves past the four bytes.
		log("INT: " + ((value == NULL) ? "null" : value) + " at " + data.offset + " [" + name + "]");
		data.inc(4);
		return value;
	}

	public String readString(String name) {
		// A length of NULL (-1) means a null string, and then no character data is consumed.
		int l = readInt("String.length");
		String value = null;
		if (l != NULL) {
			StringBuilder sb = new StringBuilder(l);
			for (int i = 0; i < l; i++) {
				// Each character takes two bytes, low byte first, so bytes 41 00 give 'A'.
				sb.append((char) ((data.get(i * 2 + 1) << 8) + data.get(i * 2)));
			}
			value = sb.toString();
		}

		log("STRING: " + value + " at " + data.offset + " [" + name + "]");

		if (l != NULL) {
			data.inc(l * 2);
			// Skips the characters plus a two-byte terminator, padded to a four-byte boundary; for
			// example l=3 takes 6+2=8 bytes and l=2 takes 4+4=8.
			data.inc((l % 2 == 0) ? 4 : 2);
		}

		return value;
	}

}
