/*
 * Provides a slot that launches a chosen application activity and shows its icon and name. The
 * first getValue resolves the component from the "application" action, checks that the package is
 * installed, and picks an icon: a content URI, the raw bitmap when it is already small, or a copy
 * scaled to 72×72. It packs the result into AppLauncherSlotValue. The second getValue turns that
 * into a SlotValue with the launch intent, or a market intent when the package is missing, and
 * applies any image and label overrides. Package add and remove broadcasts re-evaluate the slot,
 * and refreshNeeded flags icons that are still the default.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.ActivityData;
import com.norbetra.android.elixir.widgets.action.StartApplicationWidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ApplicationParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

public class AppLauncherType extends SlotType<AppLauncherType.AppLauncherSlotValue> {

    public static String ID = "APP_LAUNCHER";

    public static AppLauncherType INSTANCE = new AppLauncherType();

    private AppLauncherType() {
        super(ID, R.string.slottype_application, new IconData(null, android.R.drawable.sym_def_app_icon));
    }

    @Override
    public int getLabelType(WidgetSettings widgetSettings) {
        // Label visibility follows the widget-wide hideAppLabels flag, not a per-slot parameter.
        return widgetSettings.hideAppLabels ? LABEL_HIDDEN : LABEL_NEEDED;
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
        // Both getValue methods and getLabel cast this value to StartApplicationWidgetAction and
        // use it directly; only getKey copes with it being absent, returning an empty key.
        parameters.addParameter(new ApplicationParameter("application", R.string.param_application, Parameter.TYPE_MANDATORY));

        addImageParameter(parameters);
        addLabelParameter(parameters, slotData);
    }

    @Override
    public IntentFilter getEventIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // These package broadcasts carry package-scheme data, and an intent filter that declares
        // no data scheme does not match intents with data, so this line is needed for the filter
        // to fire.
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData();
    }

    @Override
    public String getKey(Context context, SlotData slotData, WidgetId widgetId, int nb) {
        ParameterValues parameters = slotData.getParameterValues();
        StartApplicationWidgetAction onclick = (StartApplicationWidgetAction) parameters.getParameter("application");
        // The key is the component's short form, the package and class name in braces.
        return onclick != null ? onclick.getComponentName().toShortString() : "";
    }

    @Override
    public AppLauncherSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
        ParameterValues parameters = slotData.getParameterValues();
        StartApplicationWidgetAction onclick = (StartApplicationWidgetAction) parameters.getParameter("application");

        String packageName = onclick.getComponentName().getPackageName();
        // The installed check decides both whether an icon is loaded and whether clicks go to the
        // market instead.
        boolean exists = PackageUtil.isPackageExists(context, packageName);

        CharSequence label = onclick.getLabel().getText(context);
        // Starts from the system default app icon, which stays in place if the activity or a
        // usable bitmap is not found.
        IconData image = new IconData(null, android.R.drawable.sym_def_app_icon);
        boolean refreshNeeded = false;

        if (exists) {
            ActivityData activity = ApiHandler.getPackage(context).getActivity(onclick.getComponentName());
            if (activity != null) {
                Uri iconUri = null;
                // When the "loadAppIcons" preference is true, the icon URI is skipped and the
                // drawable is loaded directly instead.
                if (!PreferencesUtil.getBoolean(context, "loadAppIcons", false))
                    iconUri = activity.getIconUri();
                if (iconUri != null) {
                    image = new IconData(iconUri);
                } else {
                    Drawable drawable = activity.getInfo().loadIcon(context.getPackageManager());
                    // Drawables that are not BitmapDrawable leave the default icon in place.
                    if (drawable != null && drawable instanceof BitmapDrawable) {
                        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                        Config config = bmp.getConfig();
                        // Bitmaps that are already ARGB_8888 and at most 72×72 are used as they
                        // are; others are copied, so a 96×96 icon becomes 72×72.
                        if (config == Config.ARGB_8888 && bmp.getWidth() <= 72 && bmp.getHeight() <= 72)
                            image = new IconData(bmp);
                        else {
                            image = createFromBitmap(bmp);
                        }

                    }
                }
                // A refresh is requested only when no custom image parameter exists and the icon
                // is null or still the default; a missing package always requests one.
                refreshNeeded = !parameters.hasParameter("image")
                        && (image == null || image.hasImageRes(android.R.drawable.sym_def_app_icon));
            }
        } else
            refreshNeeded = true;

        Utils.logI("Image for " + packageName + " is: " + image + ", (exists: " + exists + ", refreshNeeded: " + refreshNeeded + ")");
        return new AppLauncherSlotValue(exists, refreshNeeded, label, image);
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value, WidgetId widgetId, int nb) {
        AppLauncherSlotValue appLauncherSlotValue = (AppLauncherSlotValue) value;
        ParameterValues parameters = slotData.getParameterValues();
        StartApplicationWidgetAction onclick = (StartApplicationWidgetAction) parameters.getParameter("application");

        String packageName = onclick.getComponentName().getPackageName();

        PendingIntent intent = onclick.generatePendingIntent(context, widgetId, nb);
        // For a missing package, the click opens its market page. The widget id's hash serves as
        // the request code, and FLAG_UPDATE_CURRENT updates an existing matching PendingIntent
        // rather than creating a new one.
        if (!appLauncherSlotValue.exists)
            intent = PendingIntent.getActivity(context, widgetId.hashCode(), IntentUtils.generateMarketIntent(packageName),
                    PendingIntent.FLAG_UPDATE_CURRENT);

        // A custom label or image parameter takes precedence over the application's own label and
        // icon.
        SlotValue slotValue = new SlotValue(getLabelParameter(parameters, appLauncherSlotValue.label),
                Utils.coalesce(getImageParameter(context, widgetId, parameters), appLauncherSlotValue.image), intent, "",
                getLabelColorParameter(parameters));

        if (appLauncherSlotValue.refreshNeeded) {
            Utils.logD("Refresh needed for: " + packageName);
            slotValue.refreshNeeded = true;
        }

        return slotValue;
    }

    /**
     * Returns the custom label unless it is empty; otherwise it returns the application's own
     * label.
     */
    public static String getLabel(Context context, SlotData slotData) {
        ParameterValues parameters = slotData.getParameterValues();
        StartApplicationWidgetAction onclick = (StartApplicationWidgetAction) parameters.getParameter("application");
        String label = Utils.toString(onclick.getLabel().getText(context));
        String plabel = (String) parameters.getParameter("label");
        return Utils.coalesceNotEmpty(plabel, label);
    }

    /**
     * Draws the whole source bitmap into a 72×72 ARGB_8888 canvas with anti-aliasing, so
     * non-square icons are stretched. If memory runs out, it falls back to the system default app
     * icon.
     */
    public static IconData createFromBitmap(Bitmap bmp) {
        IconData image;
        try {
            int width = 72;
            int height = 72;
            Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            paint.setAlpha(255);
            paint.setAntiAlias(true);
            Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            Rect dst = new Rect(0, 0, width, height);
            canvas.drawBitmap(bmp, src, dst, paint);
            image = new IconData(output);
        } catch (OutOfMemoryError error) {
            image = new IconData(null, android.R.drawable.sym_def_app_icon);
        }
        return image;
    }

    /**
     * Carries the installed flag, refresh flag, label and icon from the first getValue to the
     * second.
     */
    protected static class AppLauncherSlotValue {

        protected boolean exists;

        protected boolean refreshNeeded;

        protected CharSequence label;

        protected IconData image;

        public AppLauncherSlotValue(boolean exists, boolean refreshNeeded, CharSequence label, IconData image) {
            this.exists = exists;
            this.refreshNeeded = refreshNeeded;
            this.label = label;
            this.image = image;
        }

    }

}
