/*
 * Static entry points for all server calls. Each method builds AddienceRequestParameters from the
 * context, wraps them in a request object and runs it through request or requestFailSafe. request
 * retries only after an IOException, up to the given number of attempts. requestFailSafe turns
 * every failure except InvalidApiKeyException into a null result. sendOptInOutAction instead makes
 * one attempt without the connectivity check and, on failure, reschedules itself on a timer.
 */
package com.belsanor.api;

import android.content.Context;

import com.belsanor.aditem.AdItem;
import com.belsanor.parameter.AddienceConnectivity;
import com.belsanor.parameter.AddienceRequestParameters;
import com.belsanor.util.LogUtil;
import com.bramenia.HttpClientRequestable;
import com.bramenia.HttpResponseContentException;
import com.bramenia.HttpStatusError;
import com.bramenia.BrameNia;
import com.bramenia.requests.HttpGetProfileLink;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public final class AddienceApi
{
    /**
     * Total tries per call, which means one retry after an IOException.
     */
    private static final int attempts = 2;

    /**
     * Base URL that the opt-in/opt-out, network list and feedback request classes extend with
     * their own paths.
     */
    public static final String targetHost = "https://www.adserver.example";

    /**
     * Returns null on any failure except an invalid key, such as the "bad_api_key" response
     * detected by RequestAdNetworkList, which propagates.
     */
    public static final ArrayList<AdNetworkContext> requestAdNetworkList(Context context, Set<Integer> installedAdNetworks)
    throws InvalidApiKeyException
    {
        final AddienceRequestParameters httpParams = AddienceRequestParameters.create(context);
        LogUtil.debug(AddienceApi.class, "requestAdNetworkList", "api key: '" + httpParams.get("api") + "'");
        RequestAdNetworkList request = new RequestAdNetworkList(httpParams, installedAdNetworks);
        return AddienceApi.requestFailSafe(context, request, attempts);
    }

    public static final void uploadAdNetworkFeedback(Context context, int networkId, String event, long duration)
    throws InvalidApiKeyException
    {
        AddienceRequestParameters httpParams = AddienceRequestParameters.create(context);
        httpParams.setInt(UploadAdNetworkFeedback.PARAM_NETWORK, networkId);
        httpParams.set(UploadAdNetworkFeedback.PARAM_EVENT, event);

        // The duration is sent only when it is positive; zero or negative values leave the
        // parameter out.
        if(duration > 0L)
        {
            httpParams.set(UploadAdNetworkFeedback.PARAM_DURATION, String.valueOf(duration));
        }
        UploadAdNetworkFeedback request = new UploadAdNetworkFeedback(httpParams);
        AddienceApi.requestFailSafe(context, request, attempts);
    }

    /**
     * On any failure other than an invalid key, a new one-shot Timer calls this method again after
     * 2500 ms. The retry does the same, so attempts repeat every 2.5 s until one returns normally
     * or throws InvalidApiKeyException. Each timer cancels itself after its run.
     */
    public static final void sendOptInOutAction(final Context context, final String demand)
    throws InvalidApiKeyException
    {
        AddienceRequestParameters httpParams = AddienceRequestParameters.create(context);
        httpParams.set(OptinOptoutDelete.PARAM_EVENT, demand);
        OptinOptoutDelete request = new OptinOptoutDelete(httpParams);
        try
        {
            AddienceApi.request(context, request, 1, false);
        }
        catch(InvalidApiKeyException invalidApiKey)
        {
            throw invalidApiKey;
        }
        catch(Throwable e)
        {
            final Timer timer = new Timer("sendOptInOutAction");
            TimerTask task = new TimerTask()
            {
                @Override
                public final void run()
                {
                    try
                    {
                        AddienceApi.sendOptInOutAction(context, demand);
                    }
                    finally
                    {
                        timer.cancel();
                    }
                }
            };

            timer.schedule(task, 1000L * 2 + 500L);
        }
    }

    /**
     * Returns null when the request fails or when the server's first line is empty.
     */
    public static final AdItem downloadAdItem(Context context, boolean requestAdForCache)
    throws InvalidApiKeyException
    {
        AddienceRequestParameters httpParams = AddienceRequestParameters.create(context);
        AdRequest request = new AdRequest(httpParams, requestAdForCache);
        return AddienceApi.requestFailSafe(context, request, attempts);
    }

    public static final void hitBeacon(Context context, String beaconUrl)
    throws InvalidApiKeyException
    {
        AddienceRequestParameters httpParams = AddienceRequestParameters.create(context);
        // The request parameters are appended to the beacon URL that came with the ad itself.
        String url = httpParams.appendRequestParameterTo(beaconUrl);
        BeaconHitRequest request = new BeaconHitRequest(url);
        AddienceApi.requestFailSafe(context, request, attempts);
    }

    public static final <T> T request(Context context, HttpClientRequestable<T> request, int attempts)
    throws IOException, HttpStatusError, HttpResponseContentException, InvalidApiKeyException
    {
        return AddienceApi.request(context, request, attempts, true);
    }

    /**
     * With zero or fewer attempts, the method returns null without a request. Only an IOException
     * triggers a retry; HttpStatusError, content errors and key errors propagate at once. With two
     * attempts, a first IOException recurses with one attempt, and a second IOException is thrown
     * to the caller.
     */
    private static final <T> T request(Context context, HttpClientRequestable<T> request, int attempts, boolean checkNetwork)
    throws IOException, HttpStatusError, HttpResponseContentException, InvalidApiKeyException
    {
        if(context == null)
        {
            throw new NullPointerException("context object is null");
        }
        if(request == null)
        {
            throw new NullPointerException("request object is null");
        }
        if(attempts <= 0)
        {
            return null;
        }
        // This check runs again on each recursive retry; if it fails then, its IOException escapes
        // the outer catch block and ends the retries.
        if(checkNetwork && !AddienceConnectivity.isInternetAvailable(context))
        {
            throw new IOException("No network connection available");
        }
        T result = null;
        try
        {
            result = BrameNia.startRequest(request);
        }
        catch(IOException e)
        {
            if(attempts <= 1)
            {
                throw e;
            }
            result = request(context, request, attempts - 1, checkNetwork);
        }
        return result;
    }

    /**
     * A null request throws here, but a null context throws inside request and is swallowed, so
     * the result is null. Every exception except InvalidApiKeyException is discarded.
     */
    public static final <T> T requestFailSafe(Context context, HttpClientRequestable<T> request, int attempts)
    throws InvalidApiKeyException
    {
        if(request == null)
        {
            throw new NullPointerException("request object is null");
        }
        T data = null;
        try
        {
            data = AddienceApi.request(context, request, attempts);
        }
        catch(InvalidApiKeyException apiKeyException)
        {
            throw apiKeyException;
        }
        catch(IOException exception) { }
        catch(HttpStatusError exception) { }
        catch(HttpResponseContentException exception) { }
        catch(Throwable t) { }

        return data;
    }

    /**
     * Returns null on any failure other than an invalid key.
     */
    public static final String getProfileURL(Context context)
    {
        AddienceRequestParameters httpParams = AddienceRequestParameters.create(context);
        HttpGetProfileLink request = new HttpGetProfileLink(httpParams);
        return AddienceApi.requestFailSafe(context, request, attempts);
    }

    /**
     * Uses the "/x" endpoint and its parameter names, so the event is sent under "type". Failures
     * are swallowed by requestFailSafe.
     */
    public static final void deleteUserData(Context context, int networkId, String event, long duration)
    throws InvalidApiKeyException
    {
        AddienceRequestParameters httpParams = AddienceRequestParameters.create(context);
        httpParams.setInt(OptinOptoutDelete.PARAM_NETWORK, networkId);
        httpParams.set(OptinOptoutDelete.PARAM_EVENT, event);

        if(duration > 0L)
        {
            httpParams.set(OptinOptoutDelete.PARAM_DURATION, String.valueOf(duration));
        }
        OptinOptoutDelete request = new OptinOptoutDelete(httpParams);
        AddienceApi.requestFailSafe(context, request, attempts);
    }
}
