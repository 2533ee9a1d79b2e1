/*
 * Unchecked Android runtime exception for stringizable data that cannot be handled, built from a
 * message or by wrapping another exception.
 */
package com.norbetra.android.elixir.stringizable;

import android.util.AndroidRuntimeException;

public class BadStringizableException extends AndroidRuntimeException {

	private static final long serialVersionUID = 4863145249143129096L;

	public BadStringizableException(String message) {
		super(message);
	}

	public BadStringizableException(Exception e) {
		super(e);
	}

}
