/*
 * Contract for objects written to a StringizableWriter and rebuilt through a Creator that reads
 * them from a StringizableReader or makes typed arrays.
 */
package com.norbetra.android.elixir.stringizable;

public interface Stringizable {

	public void writeToWriter(StringizableWriter w);

	public static interface Creator<T> {

		public T createFromReader(StringizableReader r);

		public T[] newArray(int size);

	}

}
