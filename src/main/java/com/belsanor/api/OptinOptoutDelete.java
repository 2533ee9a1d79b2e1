/*
 * Sends a GET to targetHost plus "/x" with the appended parameters; both the opt-in/opt-out action
 * and user-data deletion use it. processResponse always returns null, so callers learn of failure
 * only through exceptions from the request layer.
 */
package com.belsanor.api;

import com.belsanor.parameter.AddienceRequestParameters;
import com.bramenia.HttpClientRequestable;

import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

class OptinOptoutDelete implements HttpClientRequestable<Object>
{
    /**
     * Built once, when the class is initialized, from AddienceApi.targetHost.
     */
    private static final String rootUrl = new StringBuilder(AddienceApi.targetHost).append("/x").toString();

    /**
     * Event type
     */
    public static final String PARAM_EVENT = "type";

    /**
     * Ad network Id
     */
    public static final String PARAM_NETWORK = "network";

    /**
     * Duration
     */
    public static final String PARAM_DURATION = "durtn";

    /**
     * The full request URL is fixed at construction, so parameters set after that are not sent.
     */
    private final String url;

    protected OptinOptoutDelete(AddienceRequestParameters httpParams)
    {
        url = httpParams.appendRequestParameterTo(OptinOptoutDelete.rootUrl);
    }

    public final HttpUriRequest createHttpRequest()
    {
        final HttpGet request = new HttpGet(this.url);
        return request;
    }

    /**
     * The body is ignored and null is returned for every response.
     */
    public final Object processResponse(InputStream is)
    {
        return null;
    }

    public final String getRequestUrl()
    {
        return this.url;
    }

    public final boolean useBufferedEntity()
    {
        return false;
    }
}
