package com.norbetra.android.elixir.stringizable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.norbetra.android.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * Writes values as one line of text: tokens ended by ';', with '\' escaping '\', ';' and line
 * breaks inside a token and "\N" standing for null. StringizableReader reads them back in the
 * same order.
 */
public class StringizableWriter {

	static final char SEPARATOR = ';';
	static final char ESCAPE = '\\';
	static final String NULL = "\\N";

	static final int VAL_NULL = -1;
	static final int VAL_STRING = 0;
	static final int VAL_INTEGER = 1;
	static final int VAL_MAP = 2;
	static final int VAL_PARCELABLE = 4;
	static final int VAL_SHORT = 5;
	static final int VAL_LONG = 6;
	static final int VAL_FLOAT = 7;
	static final int VAL_DOUBLE = 8;
	static final int VAL_BOOLEAN = 9;
	static final int VAL_LIST = 11;
	static final int VAL_BYTE = 20;
	static final int VAL_STRINGIZABLE = 100;

	protected StringBuilder sb = new StringBuilder();

	public static String toString(Stringizable value) {
		StringizableWriter writer = new StringizableWriter();
		writer.writeStringizable(value);
		return writer.toString();
	}

	protected void writeToken(String value) {
		if (value == null)
			sb.append(NULL);
		else
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				if (c == ESCAPE || c == SEPARATOR)
					sb.append(ESCAPE).append(c);
				else if (c == '\n')
					sb.append(ESCAPE).append('n');
				else if (c == '\r')
					sb.append(ESCAPE).append('r');
				else
					sb.append(c);
			}
		sb.append(SEPARATOR);
	}

	public void writeInt(int value) {
		writeToken(Integer.toString(value));
	}

	public void writeString(String value) {
		writeToken(value);
	}

	/**
	 * Class name, then the fields the object writes itself; a null class name stands for null.
	 */
	public void writeStringizable(Stringizable value) {
		if (value == null) {
			writeString(null);
			return;
		}
		writeString(value.getClass().getName());
		value.writeToWriter(this);
	}

	/**
	 * API level of this device, then the bytes of a Parcel holding the value, so a string written
	 * on another API level can be read by ParcelableHandler.
	 */
	public void writeParcelable(Parcelable value) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeParcelable(value, 0);
			writeInt(Utils.getApi());
			writeString(Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
		} finally {
			parcel.recycle();
		}
	}

	public void writeMap(Map<?, ?> map) {
		if (map == null) {
			writeInt(-1);
			return;
		}
		writeInt(map.size());
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			writeValue(entry.getKey());
			writeValue(entry.getValue());
		}
	}

	public void writeList(List<?> list) {
		if (list == null) {
			writeInt(-1);
			return;
		}
		writeInt(list.size());
		for (Object value : list)
			writeValue(value);
	}

	/**
	 * Type code, then the value; Stringizable objects are written as such even when they are
	 * Parcelable too.
	 */
	public void writeValue(Object value) {
		if (value == null) {
			writeInt(VAL_NULL);
		} else if (value instanceof String) {
			writeInt(VAL_STRING);
			writeString((String) value);
		} else if (value instanceof Integer) {
			writeInt(VAL_INTEGER);
			writeInt((Integer) value);
		} else if (value instanceof Map) {
			writeInt(VAL_MAP);
			writeMap((Map<?, ?>) value);
		} else if (value instanceof Stringizable) {
			writeInt(VAL_STRINGIZABLE);
			writeStringizable((Stringizable) value);
		} else if (value instanceof Parcelable) {
			writeInt(VAL_PARCELABLE);
			writeParcelable((Parcelable) value);
		} else if (value instanceof Short) {
			writeInt(VAL_SHORT);
			writeInt((Short) value);
		} else if (value instanceof Long) {
			writeInt(VAL_LONG);
			writeString(value.toString());
		} else if (value instanceof Float) {
			writeInt(VAL_FLOAT);
			writeString(value.toString());
		} else if (value instanceof Double) {
			writeInt(VAL_DOUBLE);
			writeString(value.toString());
		} else if (value instanceof Boolean) {
			writeInt(VAL_BOOLEAN);
			writeInt((Boolean) value ? 1 : 0);
		} else if (value instanceof List) {
			writeInt(VAL_LIST);
			writeList((List<?>) value);
		} else if (value instanceof Byte) {
			writeInt(VAL_BYTE);
			writeInt((Byte) value);
		} else {
			throw new BadStringizableException("Unable to stringize value " + value + " of "
					+ value.getClass().getName());
		}
	}

	@Override
	public String toString() {
		return sb.toString();
	}

}
