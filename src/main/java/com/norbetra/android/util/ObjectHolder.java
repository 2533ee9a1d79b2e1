package com.norbetra.android.util;

/**
 * Holds one value set from another scope, for example from a callback. getHasValue tells whether
 * setValue was called, even with null.
 */
public class ObjectHolder<T> {

	protected T value;
	protected boolean hasValue = false;

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
		this.hasValue = true;
	}

	public boolean getHasValue() {
		return hasValue;
	}

}
