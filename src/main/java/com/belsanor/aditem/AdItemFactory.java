/*
 * Builds ad items from two sources. One is a single tab-separated line of key|value pairs from the
 * ad server. The other is a stored stream that starts with a tab-separated header line followed by
 * raw image bytes. For a server line, parameters are collected into a container, the required keys
 * are checked, and the image or animated GIF is downloaded synchronously through BrameNia before
 * the item is filled in. For a stored stream, readHeader must consume exactly the header line
 * first, so the rest of the stream is only the image, which is then decoded into a bitmap item.
 */
package com.belsanor.aditem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.belsanor.util.DensityUtil;
import com.belsanor.util.SimpleParameterContainer;
import com.bramenia.HttpResponseContentException;
import com.bramenia.BrameNia;
import com.bramenia.requests.HttpGetAnimatedGifWebView;
import com.bramenia.requests.HttpGetBitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

public final class AdItemFactory
{
    private static final String KEY_BEACON = "beacon";

    private static final String KEY_EXPIRES = "expires";

    private static final String KEY_FOLLOWUP = "followup";

    private static final String KEY_IMGURL = "image";

    private static final String KEY_NAME = "name";

    private static final String KEY_TARGET = "link";

    private static final String KEY_TTL = "ttl";

    private static final String KEY_TYPE = "type";

    /**
     * Value of the "type" key that selects the animated GIF path. Any other value, including a
     * missing key, takes the still-image branch, because getInt defaults to TYPE_IMAGE and that
     * branch also serves as the default.
     */
    private static final int TYPE_ANIMATEDGIF = 10;

    private static final int TYPE_IMAGE = 0;

    /**
     * Tabs separate the entries of the server line; within each entry, the pipe pattern below
     * separates key from value.
     */
    private static final Pattern responseDataDelimiter = Pattern.compile("\t");

    private static final Pattern responseKeyValueDelimiter = Pattern.compile("\\|");

    public static final AdItem createFromRequestResponse(String responseStr)
    throws HttpResponseContentException
    {
        String[] data = AdItemFactory.responseDataDelimiter.split(responseStr);

        SimpleParameterContainer params = new SimpleParameterContainer();
        for(String keyvalue : data)
        {
            String[] keyvalueData = AdItemFactory.responseKeyValueDelimiter.split(keyvalue);

            // Pattern.split drops trailing empty strings, so "key|" gives one part and "a|b|c"
            // gives three; both are rejected. An empty response also gives one part and is
            // rejected.
            if(keyvalueData.length != 2)
            {
                throw new HttpResponseContentException("Wrong format for parameter '" + keyvalue + "' in ad request response");
            }
            params.set(new String(keyvalueData[0].trim()), new String(keyvalueData[1].trim()));
        }

        // Verify required keys
        if(params.get(KEY_TARGET) == null)
        {
            throw new HttpResponseContentException("Missing parameter 'link' in ad request response: '" + responseStr + "'");
        }
        if(params.get(KEY_BEACON) == null)
        {
            throw new HttpResponseContentException("Missing parameter 'beacon' in ad request response: '" + responseStr + "'");
        }

        AdItem adItem = null;
        // The image URL is required for both types, so each branch checks it before starting a
        // download.
        int type = params.getInt(KEY_TYPE, TYPE_IMAGE);
        switch(type)
        {
        case TYPE_ANIMATEDGIF:
            String imgUrl = params.get(KEY_IMGURL);
            if(imgUrl == null)
            {
                throw new HttpResponseContentException("Missing parameter 'image' in ad request response: '" + responseStr + "'");
            }
            AnimatedGifProperties animatedGifProp = null;
            try
            {
                // The download blocks the caller. Any failure, including the explicit null check
                // just below, is rethrown as HttpResponseContentException with the cause attached,
                // so callers handle a single exception type.
                animatedGifProp = BrameNia.startRequest(new HttpGetAnimatedGifWebView(imgUrl));
                if(animatedGifProp == null)
                {
                    throw new RuntimeException("Received <null> animatedGifProperties obj.");
                }
            }
            catch(Throwable t)
            {
                throw new HttpResponseContentException("Failed to download gif from '" + imgUrl + "'", t);
            }
            adItem = new AdItemAnimatedGif(animatedGifProp);
            break;

        case TYPE_IMAGE:
        default:
            // imgUrl is the variable declared in the case above, because all switch cases share
            // one scope; here it is assigned rather than redeclared.
            imgUrl = params.get(KEY_IMGURL);
            if(imgUrl == null)
            {
                throw new HttpResponseContentException("Missing parameter 'image' in ad request response: '" + responseStr + "'");
            }
            Bitmap bmp = null;
            try
            {
                // The bitmap is requested with the device density factor.
                bmp = BrameNia.startRequest(new HttpGetBitmap(imgUrl, DensityUtil.getDensityFactor()));
                if(bmp == null)
                {
                    throw new RuntimeException("Received <null> bmp.");
                }
            }
            catch(Throwable e)
            {
                throw new HttpResponseContentException("Failed to download image from '" + imgUrl + "'", e);
            }
            final BitmapDrawable drawable = new BitmapDrawable(bmp);
            adItem = new AdItemBitmap(drawable);
            break;
        }

        // Set AdItem object.
        adItem.setTargetUrl(params.get(KEY_TARGET));
        adItem.setBeaconUrl(params.get(KEY_BEACON));
        adItem.setName(params.get(KEY_NAME));
        // The response gives the expiry in seconds, and it is stored in milliseconds: 1400000000
        // becomes 1400000000000. The int is widened to long before the multiply. A missing key
        // gives 0, which the storage loader treats as no expiry.
        adItem.setExpirationTime(1000L * params.getInt(KEY_EXPIRES, 0));
        adItem.setTtl(params.getInt(KEY_TTL, 0));
        adItem.setFollowUp(params.getInt(KEY_FOLLOWUP, AdItem.FOLLOWUP_NEWAD));
        // The download time is the current wall-clock time, not a value sent by the server.
        adItem.setDownloadTime(System.currentTimeMillis());

        return adItem;
    }

    /**
     * Holds the header fields read from storage until they are copied onto the real item. It
     * carries no media and no view, and its type stays -1 until setType is called.
     */
    private static final class AdItemHeader extends AdItem
    {
        private int type;

        protected AdItemHeader(String targetUrl, String beaconUrl)
        {
            this.type = -1;

            setTargetUrl(targetUrl);
            setBeaconUrl(beaconUrl);
        }

        @Override
        public final int getType()
        {
            return this.type;
        }

        public final void setType(int type)
        {
            this.type = type;
        }

        @Override
        public void writeMediaToOutputStream(OutputStream os)
        throws IOException
        {
            ;
        }

        @Override
        public final View getView(Context context)
        {
            return null;
        }
    }

    /**
     * Separates the fields of the stored header line.
     */
    private static final Pattern permanentStorageDataDelimiter = Pattern.compile("\t");

    /**
     * Header type for a stored bitmap item. Any other type makes the loader return null.
     */
    private static final int TYPE_IMAGE_PS = 2000;

    /**
     * Returns null instead of throwing when the header is absent or malformed, when the item has
     * expired, when the type is unknown, or when the image bytes cannot be decoded. I/O errors
     * while reading the stream still propagate.
     */
    public static final AdItem createFromPermanentStorageInputStream(InputStream is)
    throws Exception
    {
        AdItem adItem = null;

        AdItemHeader adHeader = readHeader(is);
        if(adHeader == null)
        {
            return null;
        }
        final long expirationTime = adHeader.getExpirationTime();
        // An expiration time of zero or less means the item never expires.
        if(expirationTime > 0L)
        {
            if(System.currentTimeMillis() > expirationTime)
            {
                return null;
            }
        }
        switch(adHeader.getType())
        {
        case TYPE_IMAGE_PS:
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Everything after the header line is read to the end of the stream, in 4 KB chunks,
            // into memory.
            while((len = is.read(buffer)) != -1)
            {
                data.write(buffer, 0, len);
            }
            // decodeByteArray returns null for undecodable data, which leaves adItem null, so the
            // method returns null.
            final Bitmap bmp = BitmapFactory.decodeByteArray(data.toByteArray(), 0, data.size());
            if(bmp != null)
            {
                adItem = new AdItemBitmap(new BitmapDrawable(bmp));
            }
            break;
        default:
            break;
        }
        if(adItem == null)
        {
            return null;
        }
        adItem.setTargetUrl(adHeader.getTarget());
        adItem.setBeaconUrl(adHeader.getBeaconUrl());
        adItem.setExpirationTime(adHeader.getExpirationTime());
        adItem.setName(adHeader.getName());
        adItem.setTtl(adHeader.getTtl());
        adItem.setFollowUp(adHeader.getFollowUp());
        adItem.setDownloadTime(adHeader.getDownloadTime());

        return adItem;
    }

    /**
     * Reads one byte at a time and stops at the first newline byte, so no image bytes past the
     * header are consumed from the shared stream. The buffer doubles when full (4096 to 8192 and
     * so on). If the stream ends before any newline, the method returns null. The header bytes are
     * decoded with the platform default charset.
     */
    private static final AdItemHeader readHeader(InputStream is)
    throws IOException
    {
        String headerData = null;
        int currentByte, len = 0;
        byte[] buffer = new byte[4096];
        while((currentByte = is.read()) != -1)
        {
            if(new String(new byte[]{(byte)currentByte}).equals("\n"))
            {
                headerData = new String(buffer, 0, len);
                break;
            }
            if(len == buffer.length)
            {
                final byte[] larger = new byte[buffer.length * 2];
                System.arraycopy(buffer, 0, larger, 0, len);
                buffer = larger;
            }
            buffer[len++] = (byte)currentByte;
        }
        if(headerData == null)
        {
            return null;
        }
        // Exactly eight fields are expected: type, target, beacon, expiration, name, ttl,
        // follow-up and download time. Because split drops trailing empty fields, a line whose
        // last fields are empty counts as fewer than eight and yields null.
        final String[] header = AdItemFactory.permanentStorageDataDelimiter.split(headerData);
        if(header.length != 8)
        {
            return null;
        }
        AdItemHeader adHeader = null;
        try
        {
            final String targetUrl = new String(header[1]);
            // An empty field or the literal text "null" becomes a null beacon; the name is handled
            // the same way below.
            String beaconUrl = header[2].length() == 0 || header[2].equals("null")
            ? null : new String(header[2]);
            adHeader = new AdItemHeader(targetUrl, beaconUrl);
            adHeader.setType(Integer.parseInt(header[0]));
            // For example, 1400000000 is below the threshold and becomes 1400000000000; a value
            // already in milliseconds, such as 1400000000000, is kept as is.
            long expirationTime = Long.parseLong(header[3]);
            // Small values are taken as seconds and converted to milliseconds
            if(expirationTime < 1327800000000L)
            {
                expirationTime *= 1000L;
            }
            adHeader.setExpirationTime(expirationTime);
            String name = header[4].length() == 0 || header[4].equals("null")
            ? null : new String(header[4]);
            adHeader.setName(name);
            int ttl = Integer.parseInt(header[5]);
            adHeader.setTtl(ttl);
            int followUp = Integer.parseInt(header[6]);
            adHeader.setFollowUp(followUp);
            long downloadTime = Long.parseLong(header[7]);
            // The download time follows the same seconds-or-milliseconds rule as the expiration
            // time.
            if(downloadTime < 1327800000000L)
            {
                downloadTime *= 1000L;
            }
            adHeader.setDownloadTime(downloadTime);
        }
        catch(Exception e)
        {
            // Any parse failure, such as a non-numeric type or ttl, discards the whole header, so
            // the caller returns null.
            adHeader = null;
        }
        return adHeader;
    }
}
