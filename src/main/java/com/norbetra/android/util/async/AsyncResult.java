package com.norbetra.android.util.async;

/**
 * The outcome of a background operation: its data, or the error it ended with.
 */
public class AsyncResult<R> {

	protected R data;
	protected Throwable error;

	public AsyncResult(R data) {
		this(data, null);
	}

	public AsyncResult(Throwable error) {
		this(null, error);
	}

	public AsyncResult(R data, Throwable error) {
		this.data = data;
		this.error = error;
	}

	public boolean hasError() {
		return error != null;
	}

	public Throwable getError() {
		return error;
	}

	public R getData() {
		return data;
	}

}
