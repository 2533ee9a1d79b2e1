/*
 * Requests one ad from the server with a GET to the root URL plus "/a" or "/j", followed by the
 * parameters from AddienceRequestParameters. Only the first response line is read, and it is
 * handed to AdItemFactory, which also performs the image download before the request returns.
 */
package com.belsanor.api;

import com.belsanor.aditem.AdItem;
import com.belsanor.aditem.AdItemFactory;
import com.belsanor.parameter.AddienceRequestParameters;
import com.bramenia.HttpClientRequestable;
import com.bramenia.HttpResponseContentException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public final class AdRequest implements HttpClientRequestable<AdItem>
{
    private static final String rootUrl = "https://www.adserver.example";

    private final String url;

    private boolean getInstantAd;

    protected AdRequest(AddienceRequestParameters httpParams, boolean getInstantAd)
    {
        // When getInstantAd is true the path is "/a"; otherwise it is "/j".
        // AddienceApi.downloadAdItem passes its requestAdForCache flag as this argument.
        url = httpParams.appendRequestParameterTo(new StringBuilder(AdRequest.rootUrl).append(getInstantAd ? "/a" : "/j").toString());
        this.getInstantAd = getInstantAd;
    }

    public final String getRequestUrl()
    {
        return this.url;
    }

    public final HttpUriRequest createHttpRequest()
    {
        final HttpGet request = new HttpGet(this.url);
        return request;
    }

    public final AdItem processResponse(InputStream is)
    throws IOException, HttpResponseContentException
    {
        // Only the first line matters. A missing or blank line returns null, meaning no ad, rather
        // than throwing; malformed content throws from the factory.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 2 * 1024);
        String line = reader.readLine();
        if(line != null)
        {
            line = line.trim();
        }
        if((line == null) || (line.length() == 0))
        {
            return null;
        }
        return AdItemFactory.createFromRequestResponse(line);
    }

    public final boolean useBufferedEntity()
    {
        return false;
    }
}
