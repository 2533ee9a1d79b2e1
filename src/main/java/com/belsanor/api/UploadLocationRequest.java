/*
 * Builds a GET request for the fixed root URL with the given parameters appended, computing the
 * URL once in the constructor. The response body is never read: processResponse returns null and
 * no buffered entity is requested.
 */
package com.belsanor.api;

import com.belsanor.parameter.AddienceRequestParameters;
import com.bramenia.HttpClientRequestable;

import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public final class UploadLocationRequest implements HttpClientRequestable<Object> {
	private final String url;

	private static final String rootUrl = "https://www.adserver.example/d";

	protected UploadLocationRequest(final AddienceRequestParameters httpParams) {
		// The parameters are read only here, so later changes to httpParams do not affect this
		// request's URL.
		url = httpParams.appendRequestParameterTo(rootUrl);
	}

	public final HttpUriRequest createHttpRequest() {
		final HttpUriRequest httpGet = new HttpGet(url);
		return httpGet;
	}

	public final String getRequestUrl() {
		return url;
	}

	public final boolean useBufferedEntity() {
		return false;
	}

	public final Object processResponse(final InputStream instream) {
		return null;
	}
}
