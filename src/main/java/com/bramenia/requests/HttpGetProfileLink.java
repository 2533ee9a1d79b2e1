package com.bramenia.requests;

import com.belsanor.parameter.AddienceRequestParameters;
import com.bramenia.HttpClientRequestable;
import com.bramenia.HttpResponseContentException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * A {@code HttpGetProfileLink} request that returns the response body as a
 * {@link String}, with line breaks removed. Use this class to make a GET when
 * the server's response is expected to be a {@link String}.
 */
public class HttpGetProfileLink implements HttpClientRequestable<String> {

    /**
     * The root ends with '?', so the appended parameters form the query string.
     */
    private static final String rootUrl = "https://www.adserver.example/link?";

    private final String url;

    /**
     * Creates a new {@link HttpGetProfileLink} request whose url is the root
     * url with the given request parameters appended.
     * 
     * @param httpParams
     *            The request parameters to append.
     */
    public HttpGetProfileLink(final AddienceRequestParameters httpParams) {
        // The URL is built once here and stays fixed for the life of this request.
        url = httpParams.appendRequestParameterTo(rootUrl);
    }

    @Override
    public HttpUriRequest createHttpRequest() {
        return new HttpGet(url);
    }

    @Override
    public String processResponse(final InputStream is) throws IOException, HttpResponseContentException {
        // No charset is given, so the platform default charset is used to decode the body.
        final BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String s = null;
        final StringBuilder sb = new StringBuilder();
        // readLine strips line terminators, so the lines are concatenated with no separator
        // between them.
        while ((s = br.readLine()) != null) {
            sb.append(s);
        }
        return sb.toString();
    }

    @Override
    public String getRequestUrl() {
        return url;
    }

    @Override
    public boolean useBufferedEntity() {
        return false;
    }

}
