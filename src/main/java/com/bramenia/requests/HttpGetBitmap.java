package com.bramenia.requests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.bramenia.HttpClientRequestable;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * A general {@code HttpGetBitmap} request that returns a {@link Bitmap}
 * resource from the specified {@link #url}. Use this class to make a GET when
 * the server's response is expected to be a {@link Bitmap}.
 */
public final class HttpGetBitmap implements HttpClientRequestable<Bitmap> {

    private final String url;
    /**
     * A value of 1.0f means the decoded bitmap is returned unscaled.
     */
    private final float screenDensityFactor;

    /**
     * Creates a new {@code HttpGetBitmap} request from the specified url.
     * <p>
     * This image returns a 1:1 scaled version of the image so as to resemble
     * the image's natural size. If it's be desirable to scale this image based
     * on the screen density of the current resources then you should instead
     * use {@link #HttpGetBitmap(String, float)};
     * 
     * @param url
     *            The resource to get as a {@link Bitmap}.
     */
    public HttpGetBitmap(final String url) {
        this(url, 1.0f);
    }

    /**
     * Creates a new {@code HttpGetBitmap} request from the specified url with a
     * given density. The bitmap result is scaled by this density factor so the
     * bitmap acts like it was loaded in the res/drawables folder.
     * 
     * @param url
     *            The resource to get as a {@link Bitmap}.
     * @param densityFactor
     *            The density at which to resample the bitmap result.
     */
    public HttpGetBitmap(String url, float densityFactor) {
        this.url = url;
        this.screenDensityFactor = densityFactor;
    }

    @Override
    public HttpUriRequest createHttpRequest() {
        return new HttpGet(url);
    }

    @Override
    public final Bitmap processResponse(final InputStream is) throws IOException {

        final Bitmap downloadedBmp = BitmapFactory.decodeStream(is);

        // Rescaling is skipped when decoding failed (decodeStream returns null) or when the factor
        // is exactly 1.
        if (downloadedBmp != null && screenDensityFactor != 1) {
            int oldWidth = downloadedBmp.getWidth();
            int oldHeight = downloadedBmp.getHeight();

            // The ratio is taken from the rounded height and applied to both axes, which keeps the
            // aspect ratio. Example: height 75 at factor 1.5 gives 113, so scale is about
            // 1.5067.
            int scaledHeight = dipToPixel(oldHeight, screenDensityFactor);
            float scale = (float) scaledHeight / oldHeight;

            final Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            // Setting filter to true smooths the result when it is resampled.
            final Bitmap resizedImage = Bitmap.createBitmap(downloadedBmp, 0, 0, oldWidth, oldHeight,
                    matrix, true);
            downloadedBmp.recycle();

            return resizedImage;
        }

        return downloadedBmp;
    }

    private static final int dipToPixel(final int dip, final float densityFactor) {
        // Adding 0.5 before truncation rounds non-negative values to the nearest integer, e.g. 75
        // * 1.5 = 112.5 becomes 113.
        return (int) (dip * densityFactor + 0.5f);
    }

    @Override
    public boolean useBufferedEntity() {
        return true;
    }

    @Override
    public final String getRequestUrl() {
        return url;
    }

}
