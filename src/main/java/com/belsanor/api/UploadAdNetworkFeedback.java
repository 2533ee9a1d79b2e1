/*
 * Sends ad network feedback as a GET to targetHost plus "/d". AddienceApi.uploadAdNetworkFeedback
 * puts the network id, the event under "act" and the optional duration into the parameters before
 * construction. The response is ignored, and processResponse returns null.
 */
package com.belsanor.api;

import com.belsanor.parameter.AddienceRequestParameters;
import com.bramenia.HttpClientRequestable;

import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

class UploadAdNetworkFeedback implements HttpClientRequestable<Object>
{
    private static final String rootUrl = new StringBuilder(AddienceApi.targetHost).append("/d").toString();

    /**
     * Event type
     */
    public static final String PARAM_EVENT = "act";

    /**
     * Ad network Id
     */
    public static final String PARAM_NETWORK = "network";

    /**
     * Duration
     */
    public static final String PARAM_DURATION = "durtn";

    /**
     * The full request URL is fixed at construction from the parameters passed in.
     */
    private final String url;

    protected UploadAdNetworkFeedback(AddienceRequestParameters httpParams)
    {
        url = httpParams.appendRequestParameterTo(UploadAdNetworkFeedback.rootUrl);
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
