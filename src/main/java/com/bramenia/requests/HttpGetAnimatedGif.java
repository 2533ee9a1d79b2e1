/*
 * Fetches a URL with a plain GET and decodes the whole response body as an animated Movie, asking
 * for the response entity to be buffered.
 */
package com.bramenia.requests;

import android.graphics.Movie;

import com.bramenia.HttpClientRequestable;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public final class HttpGetAnimatedGif implements HttpClientRequestable<Movie> {

	private final String url;

	public HttpGetAnimatedGif(final String url){
		this.url = url;
	}

	@Override
	public final HttpUriRequest createHttpRequest() {
		return new HttpGet(url);
	}

	@Override
	public final Movie processResponse(InputStream is)
			throws IOException {
		// The decoded Movie is returned as is; nothing here checks whether decoding succeeded.
		return Movie.decodeStream(is);
	}

	@Override
	public final boolean useBufferedEntity() {
		return true;
	}

	@Override
	public final String getRequestUrl() {
		return url;
	}

}
