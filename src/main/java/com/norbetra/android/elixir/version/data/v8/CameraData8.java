/*
 * Adds exposure, focal length, view angle, zoom and thumbnail-size details of a Camera.Parameters
 * set, each as a string. Most getters wrap the parameter read in a catch of Throwable and return
 * null when the read fails, so one unreadable field does not stop the others. Zoom ratios, which
 * the platform reports as integers scaled by 100, are divided back into real factors by
 * convertZoomToString. Picture formats are mapped to readable names, and unlisted codes are shown
 * as numbers.
 */
package com.norbetra.android.elixir.version.data.v8;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.v7.CameraData7;
import com.norbetra.android.util.StringUtils;

import java.util.List;

public class CameraData8 extends CameraData7 {

    public CameraData8(Context context, Camera.Parameters parameters) {
        super(context, parameters);
    }

    @Override
    public String getExposureCompensation() {
        // Starting as null means a throwing getter returns null rather than an error; the same
        // pattern repeats in each getter below.
        String value = null;
        try {
            value = Integer.toString(parameters.getExposureCompensation());
        } catch (Throwable e1) {
            // no action
        }
        return value;
    }

    @Override
    public String getExposureCompensationStep() {
        String value = null;
        try {
            value = Float.toString(parameters.getExposureCompensationStep());
        } catch (Throwable e1) {
            // no action
        }
        return value;
    }

    @Override
    public String getFocusLength() {
        String value = null;
        try {
            // Focal length is given in millimetres, e.g. 4.3 becomes "4.3 mm".
            value = parameters.getFocalLength() + " mm";
        } catch (Throwable e1) {
            // no action
        }
        return value;
    }

    @Override
    public String getHorizontalViewAngle() {
        String value = null;
        try {
            // View angles are in degrees, and a degree sign is appended after a space.
            value = parameters.getHorizontalViewAngle() + " " + StringUtils.DEGREE;
        } catch (Throwable e1) {
            // no action
        }
        return value;
    }

    @Override
    public String getMaxExposureCompensation() {
        String value = null;
        try {
            value = Integer.toString(parameters.getMaxExposureCompensation());
        } catch (Throwable e1) {
            // no action
        }
        return value;
    }

    @Override
    public String getMaxZoom() {
        String value = null;
        try {
            value = Integer.toString(parameters.getMaxZoom());
        } catch (Throwable e1) {
            // no action
        }
        return value;
    }

    @Override
    public String getMinExposureCompensation() {
        String value = null;
        try {
            value = Integer.toString(parameters.getMinExposureCompensation());
        } catch (Throwable e1) {
            // no action
        }
        return value;
    }

    @Override
    public String getSupportedJpegThumbnailSizes() {
        String value = null;
        try {
            // The size list is turned into text by the parent's convertSizeListToString.
            value = convertSizeListToString(parameters.getSupportedJpegThumbnailSizes());
        } catch (Throwable e1) {
            // no action
        }
        return value;
    }

    @Override
    public String getVerticalViewAngle() {
        String value = null;
        try {
            value = parameters.getVerticalViewAngle() + " " + StringUtils.DEGREE;
        } catch (Throwable e1) {
            // no action
        }
        return value;
    }

    @Override
    public String getZoom() {
        String value = null;
        try {
            value = Integer.toString(parameters.getZoom());
        } catch (Throwable e1) {
            // no action
        }
        return value;
    }

    @Override
    public String getZoomRatios() { // shows real zoom values instead of the ratios multiplied by 100
        // Each ratio is an integer with 100 meaning 1x, so 100, 150 and 350 are shown as 1, 1.5
        // and 3.5 converted by convertZoomToString and joined by ", ". A null list gives null.
        List<Integer> list = parameters.getZoomRatios();
        if (list != null) {
            StringBuilder builder = new StringBuilder();
            for (int value : list) {
                if (builder.length() > 0)
                    builder.append(", ");
                builder.append(convertZoomToString(value));
            }
            return builder.toString();
        }
        return null;
    }

    @Override
    public String getMaxSupportedZoom() {
        List<Integer> list = parameters.getZoomRatios();
        // Android lists zoom ratios from smallest to largest, so the last entry is the maximum,
        // e.g. a list ending in 400 gives 4x.
        return (list == null) ? null : convertZoomToString(list.get(list.size() - 1));
    }

    @Override
    public CharSequence getIsSmoothZoomSupported() {
        // Unlike the getters above, these two read the parameters without a catch.
        return StringUtil.getYesNoText(context, parameters.isSmoothZoomSupported());
    }

    @Override
    public Boolean getZoomSupported() {
        return parameters.isZoomSupported();
    }

    @Override
    protected CharSequence convertPictureFormatToString(int pictureFormat) {
        // JPEG, NV16, NV21, YUY2 and RGB 565 get names, and UNKNOWN gets the localised "unknown"
        // text; any other format code is returned as its number.
        switch (pictureFormat) {
            case PixelFormat.RGB_565:
                return "RGB 565";
            case ImageFormat.JPEG:
                return "JPEG";
            case ImageFormat.NV16:
                return "NV16";
            case ImageFormat.NV21:
                return "NV21";
            case ImageFormat.YUY2:
                return "YUY2";
            case ImageFormat.UNKNOWN:
                return context.getText(R.string.unknown);
        }
        return Integer.toString(pictureFormat);
    }

    protected String convertZoomToString(int zoom) {
        // Divides by 100 in floating point so that, e.g., 125 becomes 1.25 rather than the 1 that
        // integer division would give, and passes 2 to the formatter along with it.
        return StringUtils.formatNumber((double) zoom / 100d, 2);
    }

}
