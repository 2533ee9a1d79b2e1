/*
 * Fetches the ad networks to use from targetHost plus "/p". The first response line is split by
 * tabs into key:value entries. The "adnetworks" entry is filtered against the installed networks
 * and flattened into parallel comma lists, networkIds and networkKeys; other entries are stored as
 * they are. processResponse then builds one AdNetworkContext per surviving network, and all of
 * them share the same keywords, demographic values, location and screen dimension.
 */
package com.belsanor.api;

import android.location.Location;

import com.belsanor.parameter.AddienceRequestParameters;
import com.belsanor.util.SimpleParameterContainer;
import com.bramenia.HttpClientRequestable;
import com.bramenia.HttpResponseContentException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

class RequestAdNetworkList implements HttpClientRequestable<ArrayList<AdNetworkContext>>
{
    private static final String RESPONSEENTRY_NETWORKS = "adnetworks";

    private static final String rootUrl = new StringBuilder(AddienceApi.targetHost).append("/p").toString();

    private static final Pattern entryDelimiter = Pattern.compile("\t");

    private static final Pattern valueDelimiter = Pattern.compile(",");

    /**
     * Key and value are split on colons; only the text between the first and second colon becomes
     * the value.
     */
    private static final Pattern keyValueDelimiter = Pattern.compile(":");

    private final Set<Integer> installedAdNetworks;

    private final String url;

    private final String screenDimension;

    protected RequestAdNetworkList(AddienceRequestParameters httpParams, Set<Integer> availableAdNetworkSDKs)
    {
        installedAdNetworks = availableAdNetworkSDKs;
        url = httpParams.appendRequestParameterTo(RequestAdNetworkList.rootUrl);
        // The screen dimension is taken from the outgoing "dsd" parameter, not from the response.
        screenDimension = httpParams.get("dsd");
    }

    public final HttpUriRequest createHttpRequest()
    {
        final HttpGet httpRequest = new HttpGet(this.url);
        return httpRequest;
    }

    /**
     * An empty first line is a content error. "bad_api_key" anywhere in the line raises
     * InvalidApiKeyException, which AddienceApi passes through. If no listed network is installed,
     * networkIds is never set, so the line is rejected as missing data.
     */
    public final ArrayList<AdNetworkContext> processResponse(InputStream is)
    throws IOException, HttpResponseContentException, InvalidApiKeyException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 2 * 1024);

        String line = reader.readLine();
        if((line == null) || (line.length() <= 0))
        {
            throw new HttpResponseContentException("No data in response from " + RequestAdNetworkList.class.getSimpleName());
        }
        if(line.indexOf("bad_api_key") > -1)
        {
            throw new InvalidApiKeyException("Invalid api key");
        }

        SimpleParameterContainer lineEntries = RequestAdNetworkList.processLine(line, installedAdNetworks);
        if(lineEntries.get("networkIds") == null)
        {
            throw new HttpResponseContentException("Missing data for key 'networkIds'");
        }
        if(lineEntries.get("networkKeys") == null)
        {
            throw new HttpResponseContentException("Missing data for key 'networkKeys'");
        }
        Location ll = null;
        String lat = lineEntries.get("lat"),
        lon = lineEntries.get("lon");
        // A location is built only when both lat and lon are present. A non-numeric value throws
        // NumberFormatException out of this method.
        if((lat != null) && (lon != null))
        {
            ll = new Location("ADSWHIRL");
            ll.setLatitude(Double.parseDouble(lat));
            ll.setLongitude(Double.parseDouble(lon));
        }
        String[] keywords = null;
        if(lineEntries.get("keywords") != null)
        {
            keywords = lineEntries.get("keywords").split(",");
            for(int i = 0; i < keywords.length; i++)
            {
                keywords[i] = keywords[i].trim();
            }
        }
        String networkIds = lineEntries.get("networkIds"),
        networkKeys = lineEntries.get("networkKeys");
        ArrayList<AdNetworkContext> adContexts = new ArrayList<AdNetworkContext>(10);
        if((networkIds == null) || (networkKeys == null))
        {
            return adContexts;
        }
        final String[] networksIdsData = lineEntries.get("networkIds").split(","),
        networkApikeysData = lineEntries.get("networkKeys").split(",");
        // Ids and keys are appended together for each accepted network, so index x pairs them. For
        // example, "adnetworks:3|k3,5|k5" with only 5 installed yields "5" and "k5", and one
        // context.
        for(int x = 0; x < networksIdsData.length; x++)
        {
            adContexts.add(new AdNetworkContext(Integer.parseInt(networksIdsData[x]),
                    networkApikeysData[x], keywords, lineEntries.get("age"),
                    lineEntries.get("gen"), lineEntries.get("zip"),
                    lineEntries.get("edu"), lineEntries.get("eth"),
                    lineEntries.get("inc"), lineEntries.get("mar"),
                    lineEntries.get("sex"), lineEntries.get("pol"), ll,
                    screenDimension));
        }
        return adContexts;
    }

    private static final SimpleParameterContainer processLine(String line, Set<Integer> availableAdNetworkSDKs)
    {
        String[] data = RequestAdNetworkList.entryDelimiter.split(line);
        SimpleParameterContainer entries = new SimpleParameterContainer();
        for(String entry : data)
        {
            RequestAdNetworkList.processRawEntry(entry, entries, availableAdNetworkSDKs);
        }
        return entries;
    }

    private static final void processRawEntry(String entry, SimpleParameterContainer params,
            Set<Integer> availableAdNetworkSDKs)
    {
        String[] keyValue = RequestAdNetworkList.keyValueDelimiter.split(entry);
        // Entries without a colon, or with a blank value, are skipped.
        if((keyValue.length < 2) || (keyValue[1].trim().length() == 0))
        {
            return;
        }
        String key = keyValue[0];
        // The "adnetworks" key matches case-insensitively. Other keys are stored untrimmed, with
        // their values trimmed.
        if(key.equalsIgnoreCase("adnetworks"))
        {
            String[] networks = RequestAdNetworkList.valueDelimiter.split(keyValue[1]);
            StringBuilder networkIds = new StringBuilder();
            StringBuilder networkKeys = new StringBuilder();
            for(String s : networks)
            {
                // Each network item has the form "id|key". The id is parsed before trimming, and a
                // network is kept only when its id is in the installed set.
                String[] idNkey = s.split("\\|");
                if(availableAdNetworkSDKs.contains(Integer.parseInt(idNkey[0])))
                {
                    if(networkIds.length() > 0)
                    {
                        networkIds.append(",");
                    }
                    networkIds.append(new String(idNkey[0].trim()));
                    if(networkKeys.length() > 0)
                    {
                        networkKeys.append(",");
                    }
                    networkKeys.append(new String(idNkey[1].trim()));
                }
            }
            // These keys are set only when at least one network passed the filter, which is what
            // processResponse checks.
            if(networkIds.length() > 0)
            {
                params.set("networkIds", networkIds.toString());
            }
            if(networkKeys.length() > 0)
            {
                params.set("networkKeys", networkKeys.toString());
            }
        }
        else
        {
            params.set(new String(keyValue[0]), new String(keyValue[1].trim()));
        }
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
