/*
 * Sends a GET to a complete beacon URL. AddienceApi.hitBeacon has already appended the request
 * parameters to it, and the response body is never read.
 */
package com.belsanor.api;

import com.bramenia.HttpClientRequestable;

import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public final class BeaconHitRequest implements HttpClientRequestable<Boolean>
{
    private final String url;

    public BeaconHitRequest(String beaconUrl)
    {
        this.url = beaconUrl;
    }

    public final HttpUriRequest createHttpRequest()
    {
        final HttpGet httpRequest = new HttpGet(this.url);
        return httpRequest;
    }

    /**
     * Returns true for any non-null stream, whatever its content, and false when no stream
     * arrived.
     */
    public final Boolean processResponse(InputStream httpResponseStream)
    {
        if(httpResponseStream == null)
        {
            return false;
        }
        return true;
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
