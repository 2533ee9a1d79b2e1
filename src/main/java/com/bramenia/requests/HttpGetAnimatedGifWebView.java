/*
 * Reads only the size of an image fetched by GET and packs its width, height and source URL into
 * an AnimatedGifProperties, without keeping any decoded pixels; the response entity is requested
 * buffered.
 */
package com.bramenia.requests;

import android.graphics.BitmapFactory;

import com.belsanor.aditem.AnimatedGifProperties;
import com.bramenia.HttpClientRequestable;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public final class HttpGetAnimatedGifWebView implements HttpClientRequestable<AnimatedGifProperties> {

    private final String url;

    public HttpGetAnimatedGifWebView(final String url){
        this.url = url;
    }

    @Override
    public final HttpUriRequest createHttpRequest() {
        return new HttpGet(url);
    }

    @Override
    public final AnimatedGifProperties processResponse(InputStream is) throws IOException {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream parses just the image header and allocates no
        // bitmap, writing the dimensions into the options instead.
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, bmpFactoryOptions);

        AnimatedGifProperties agp = new AnimatedGifProperties();
        // If decoding fails, outWidth and outHeight are -1, and those values are stored.
        agp.setImageHeight(bmpFactoryOptions.outHeight);
        agp.setImageWidth(bmpFactoryOptions.outWidth);
        agp.setUrl(getRequestUrl());

        return agp;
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
