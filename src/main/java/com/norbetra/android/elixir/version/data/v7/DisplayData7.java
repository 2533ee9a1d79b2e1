/*
 * Describes one Display: the constructor copies its DisplayMetrics, and getPropertyItems turns the
 * size, density, dpi, pixel format and refresh rate into labelled rows. Width, height, pixel
 * format and refresh rate are read from the Display on each call, while the density and dpi values
 * come from the metrics taken once at construction. The rotation and icon-size getters return null
 * here and are protected, so a subclass can supply them.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Display;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.DisplayData;

import java.util.LinkedList;
import java.util.List;

public class DisplayData7 implements DisplayData {

    protected Context context;

    protected Display display;

    /**
     * Filled once in the constructor; all density and dpi values shown later come from this copy.
     */
    protected DisplayMetrics metrics;

    public DisplayData7(Context context, Display display) {
        this.context = context;
        this.display = display;
        this.metrics = new DisplayMetrics();
        // Must run before any getter reads metrics; otherwise the fields stay at DisplayMetrics
        // defaults.
        display.getMetrics(metrics);
    }

    @Override
    public int getDensityDpi() {
        // Takes the geometric mean of the physical x and y dpi, rounded. For example xdpi 160 and
        // ydpi 250 give sqrt(40000) = 200. This is separate from the densityDpi bucket used in the
        // rows.
        return Math.round((float) Math.sqrt(((metrics.xdpi * metrics.ydpi))));
    }

    /**
     * Combines a bucket label with the raw value. For 240 (DENSITY_HIGH) this gives the high label
     * followed by " (240)"; an unlisted value such as 320 gives just "320".
     */
    protected String getDensityString() {
        String text = getDensityText(metrics.densityDpi);
        StringBuilder sb = new StringBuilder();
        if (text != null)
            sb.append(text).append(" (").append(metrics.densityDpi).append(")");
        else
            sb.append(metrics.densityDpi);
        return sb.toString();
    }

    /**
     * Only the high, medium and low buckets have labels; any other value returns null, which
     * getDensityString treats as "no label".
     */
    protected String getDensityText(int density) {
        String result;
        switch (metrics.densityDpi) {
        case DisplayMetrics.DENSITY_HIGH:
            result = context.getString(R.string.display_density_high);
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            result = context.getString(R.string.display_density_medium);
            break;
        case DisplayMetrics.DENSITY_LOW:
            result = context.getString(R.string.display_density_low);
            break;
        default:
            result = null;
        }
        return result;
    }

    @Override
    public int getHeightPixels() {
        return display.getHeight();
    }

    /**
     * Maps the PixelFormat code to a fixed text. The literal cases 0 and -1 are labelled "Unknown"
     * and "Opaque", and any code not listed falls to its decimal form.
     */
    public String getPixelFormat() {
        int value = display.getPixelFormat();
        String result;
        switch (value) {
        case PixelFormat.RGBA_8888:
            result = "RGBA 8888";
            break;
        case PixelFormat.RGBX_8888:
            result = "RGBX 8888";
            break;
        case PixelFormat.RGB_888:
            result = "RGB 888";
            break;
        case PixelFormat.RGB_565:
            result = "RGB 565";
            break;
        case PixelFormat.RGBA_5551:
            result = "RGBA 5551";
            break;
        case PixelFormat.RGBA_4444:
            result = "RGBA 4444";
            break;
        case PixelFormat.A_8:
            result = "A 8";
            break;
        case PixelFormat.L_8:
            result = "L 8";
            break;
        case PixelFormat.LA_88:
            result = "LA 88";
            break;
        case PixelFormat.RGB_332:
            result = "RGB 332";
            break;
        case PixelFormat.YCbCr_422_SP:
            result = "YCbCr 422 SP";
            break;
        case PixelFormat.YCbCr_420_SP:
            result = "YCbCr 420 SP";
            break;
        case PixelFormat.YCbCr_422_I:
            result = "YCbCr 422 I";
            break;
        case PixelFormat.JPEG:
            result = "JPG";
            break;
        case PixelFormat.TRANSPARENT:
            result = "Transparent";
            break;
        case PixelFormat.TRANSLUCENT:
            result = "Translucent";
            break;
        case 0:
            result = "Unknown";
            break;
        case -1:
            result = "Opaque";
            break;
        default:
            // An unlisted format, for example a vendor-specific code, is shown as its number, such
            // as "42".
            result = Integer.toString(value);
        }
        return result;
    }

    @Override
    public String getRefreshRate() {
        // Float.toString keeps the fraction, so a rate of 60 prints as "60.0".
        return Float.toString(display.getRefreshRate());
    }

    /**
     * Returns null here; the rotation row in getPropertyItems receives a null value.
     */
    protected String getRotation() {
        return null;
    }

    protected String getUserRotation() {
        return null;
    }

    @Override
    public int getWidthPixels() {
        return display.getWidth();
    }

    /**
     * Returns null here, like the two rotation getters, so its row has no value.
     */
    protected String getLauncherLargeIconSize() {
        return null;
    }

    @Override
    public List<PropertyItem> getPropertyItems() {
        // Rows follow the order of the calls below. Density, scaled density and dpi rows read the
        // stored metrics directly, not through getters.
        List<PropertyItem> result = new LinkedList<PropertyItem>();
        new PropertyItem(context, R.string.display_widthpixels).value(Integer.toString(getWidthPixels())).help(R.string.display_widthpixels_help).add(result);
        new PropertyItem(context, R.string.display_heightpixels).value(Integer.toString(getHeightPixels())).help(R.string.display_heightpixels_help).add(result);
        new PropertyItem(context, R.string.display_density).value(Float.toString(metrics.density)).help(R.string.display_density_help).add(result);
        new PropertyItem(context, R.string.display_densitydpi).value(getDensityString()).help(R.string.display_densitydpi_help).add(result);
        new PropertyItem(context, R.string.display_scaleddensity).value(Float.toString(metrics.scaledDensity)).help(R.string.display_scaleddensity_help).add(
                result);
        new PropertyItem(context, R.string.display_xdpi).value(Float.toString(metrics.xdpi)).help(R.string.display_xdpi_help).add(result);
        new PropertyItem(context, R.string.display_ydpi).value(Float.toString(metrics.ydpi)).help(R.string.display_ydpi_help).add(result);
        new PropertyItem(context, R.string.display_pixelformat).value(getPixelFormat()).help(R.string.display_pixelformat_help).add(result);
        // Calls display.getRefreshRate() directly rather than getRefreshRate(), so overriding that
        // getter does not change this row.
        new PropertyItem(context, R.string.display_refreshrate).value(Float.toString(display.getRefreshRate())).help(R.string.display_refreshrate_help).add(
                result);
        new PropertyItem(context, R.string.display_rotation).value(getRotation()).help(R.string.display_rotation_help).add(result);
        new PropertyItem(context, R.string.display_user_rotation).value(getUserRotation()).help(R.string.display_user_rotation_help).add(result);
        new PropertyItem(context, R.string.display_launcher_large_icon_size).value(getLauncherLargeIconSize()).help(
                R.string.display_launcher_large_icon_size_help).add(result);
        return result;
    }

}
