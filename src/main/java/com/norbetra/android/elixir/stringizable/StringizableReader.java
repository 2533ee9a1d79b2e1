/*
 * Parses the token string written by StringizableWriter with a single cursor that each read call
 * moves forward. Tokens carry no names, so values must be read in the order and with the types
 * they were written. readToken undoes the escaping, readValue dispatches on the type code that
 * precedes each value, and readStringizable looks up the class's static SCREATOR field and hands
 * this reader to it, so the object reads its own fields. Malformed input is reported as
 * BadStringizableException.
 */
package com.norbetra.android.elixir.stringizable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads back, in the same order, the tokens a StringizableWriter wrote.
 */
public class StringizableReader {

	protected String data;
	/**
	 * Index of the next unread character; it starts at 0 and only moves forward.
	 */
	protected int position;

	public StringizableReader(String data) {
		this.data = data;
	}

	public static Object readStringizable(String value, ClassLoader loader) {
		if (value == null)
			return null;
		return new StringizableReader(value).readStringizable(loader);
	}

	protected String readToken() {
		if (position >= data.length())
			throw new BadStringizableException("Unexpected end at " + position + " of " + data);
		// The null marker is checked on the raw text: the writer doubles every literal backslash,
		// so a raw backslash, N, separator sequence can only be the marker.
		if (data.startsWith(StringizableWriter.NULL + StringizableWriter.SEPARATOR, position)) {
			// Skips the two marker characters plus the separator.
			position += StringizableWriter.NULL.length() + 1;
			return null;
		}
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (position >= data.length())
				throw new BadStringizableException("Unterminated value at " + position + " of " + data);
			char c = data.charAt(position++);
			if (c == StringizableWriter.SEPARATOR)
				break;
			// After an escape, 'n' and 'r' map back to line breaks and any other character, such
			// as '\' or ';', is taken literally; for example, the raw text a\;b; yields the token
			// a;b.
			if (c == StringizableWriter.ESCAPE) {
				if (position >= data.length())
					throw new BadStringizableException("Bad escape at " + position + " of " + data);
				c = data.charAt(position++);
				if (c == 'n')
					c = '\n';
				else if (c == 'r')
					c = '\r';
			}
			sb.append(c);
		}
		return sb.toString();
	}

	public int readInt() {
		String value = readToken();
		// A null token also makes parseInt throw NumberFormatException, so it too becomes
		// BadStringizableException.
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new BadStringizableException(e);
		}
	}

	public String readString() {
		return readToken();
	}

	/**
	 * Finds the SCREATOR of the class named in the data and lets it read the fields.
	 */
	public Object readStringizable(ClassLoader loader) {
		String className = readString();
		if (className == null)
			return null;
		try {
			// Passing true initializes the class, so its static SCREATOR is set before it is read.
			Class<?> c = Class.forName(className, true, loader);
			// getField finds only public fields and get(null) reads the static value; a missing
			// field or a value that is not a Creator ends in BadStringizableException.
			Stringizable.Creator<?> creator = (Stringizable.Creator<?>) c.getField("SCREATOR").get(null);
			if (creator == null)
				throw new BadStringizableException("SCREATOR of " + className + " is null");
			return creator.createFromReader(this);
		} catch (ClassNotFoundException e) {
			throw new BadStringizableException(e);
		} catch (NoSuchFieldException e) {
			throw new BadStringizableException(e);
		} catch (IllegalAccessException e) {
			throw new BadStringizableException(e);
		} catch (ClassCastException e) {
			throw new BadStringizableException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Parcelable> T readParcelable(ClassLoader loader) {
		// The writer's API level is read first and passed with the raw bytes to ParcelableHandler.
		int api = readInt();
		String value = readString();
		byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the position at the end of the data, so it is reset to 0 before
			// reading.
			parcel.setDataPosition(0);
			return (T) ParcelableHandler.readParcelable(api, bytes, parcel, loader);
		} catch (BadStringizableException e) {
			throw e;
		} catch (Throwable t) {
			// Any other failure, from unmarshalling or the handler, is wrapped so that callers see
			// a single exception type.
			throw new BadStringizableException(new Exception(t));
		} finally {
			parcel.recycle();
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashMap readHashMap(ClassLoader loader) {
		// -1 marks a null map, as writeMap writes it.
		int size = readInt();
		if (size < 0)
			return null;
		HashMap map = new HashMap();
		for (int i = 0; i < size; i++) {
			// The key is read before its value, matching writeMap.
			Object key = readValue(loader);
			map.put(key, readValue(loader));
		}
		return map;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void readList(List outVal, ClassLoader loader) {
		// Unlike readHashMap, a negative size here simply adds nothing.
		int size = readInt();
		for (int i = 0; i < size; i++)
			outVal.add(readValue(loader));
	}

	public Object readValue(ClassLoader loader) {
		int type = readInt();
		switch (type) {
		case StringizableWriter.VAL_NULL:
			return null;
		case StringizableWriter.VAL_STRING:
			return readString();
		case StringizableWriter.VAL_INTEGER:
			return readInt();
		case StringizableWriter.VAL_MAP:
			return readHashMap(loader);
		case StringizableWriter.VAL_STRINGIZABLE:
			return readStringizable(loader);
		case StringizableWriter.VAL_PARCELABLE:
			return readParcelable(loader);
		// Shorts, bytes and booleans travel as int tokens and are narrowed back here.
		case StringizableWriter.VAL_SHORT:
			return (short) readInt();
		// Longs, floats and doubles are stored as their toString text and parsed back.
		case StringizableWriter.VAL_LONG:
			return Long.valueOf(readString());
		case StringizableWriter.VAL_FLOAT:
			return Float.valueOf(readString());
		case StringizableWriter.VAL_DOUBLE:
			return Double.valueOf(readString());
		case StringizableWriter.VAL_BOOLEAN:
			// Any nonzero int reads as true; the writer uses 1 and 0.
			return readInt() != 0;
		case StringizableWriter.VAL_LIST: {
			int size = readInt();
			// -1 marks a null list, as writeList writes it.
			if (size < 0)
				return null;
			ArrayList<Object> list = new ArrayList<Object>(size);
			for (int i = 0; i < size; i++)
				list.add(readValue(loader));
			return list;
		}
		case StringizableWriter.VAL_BYTE:
			return (byte) readInt();
		default:
			// An unknown code means the data is out of step with the order it was written in.
			throw new BadStringizableException("Unknown value type " + type + " at " + position + " of " + data);
		}
	}

}
