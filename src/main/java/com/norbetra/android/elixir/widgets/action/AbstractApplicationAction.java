/*
 * Base for widget actions that target one installed app, picked through a single mandatory
 * "application" parameter. Subclasses supply only a name resource and what to do with the chosen
 * app. The chosen app is read from parameterValues, and isSet decides between real and fallback
 * data. When an app is set, the label and icon come from that app. Otherwise they come from the
 * subclass's name resource and the platform's default app icon. Sorting puts apps whose package
 * starts with "com.norbetra" first, then orders by label, ignoring case.
 */
package com.norbetra.android.elixir.widgets.action;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.widgets.params.ApplicationParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;

public abstract class AbstractApplicationAction extends WidgetAction implements
        Comparable<AbstractApplicationAction> {

    public AbstractApplicationAction() {
        super();
    }

    public AbstractApplicationAction(StringizableReader reader) {
        super(reader);
    }

    public AbstractApplicationAction(Parcel parcel) {
        super(parcel);
    }

    protected boolean isSet() {

        // True only once a value is stored under "application"; label, icon, sorting and the
        // subclasses' execute all branch on this.
        return (getApplication() != null);

    }

    protected StartApplicationWidgetAction getApplication() {

        // The key must match the one declared in getParameters, or the action never counts as set.
        return parameterValues.getParameter("application");

    }

    @Override
    public boolean isAvailable(Context context) {

        // Always true, even when the chosen package has since been removed.
        return true;

    }

    @Override
    public TextData getLabel() {

        if (isSet())
            return new TextData(getApplication().label);
        else
            return new TextData(getActionNameRes());

    }

    public abstract int getActionNameRes();

    @Override
    public boolean isImageLoaded() {

        return false;

    }

    @Override
    public ImageData getImage(Context context) {

        if (isSet()) {

            // Any failure while resolving the icon, such as a component that is no longer
            // installed, is swallowed so that the default icon is used.
            try {

                PackageManager pkgManager = context.getPackageManager();
                return new ImageData(pkgManager.getActivityIcon(getApplication()
                        .getComponentName()));

            } catch (Throwable e) {
                // discard
            }

        }

        return new ImageData(android.R.drawable.sym_def_app_icon);

    }

    @Override
    public Parameters getParameters(Context context) {

        return new Parameters(new ApplicationParameter("application",
                R.string.param_application, Parameter.TYPE_MANDATORY));

    }

    @Override
    public int compareTo(AbstractApplicationAction other) {

        StartApplicationWidgetAction thisApp = getApplication();
        StartApplicationWidgetAction otherApp = other.getApplication();

        // An unset action counts as not matching the prefix, so it sorts among the others by its
        // fallback label.
        boolean thisIsNorbetra = thisApp == null ? false : thisApp.packageName
                .startsWith("com.norbetra");
        boolean otherIsNorbetra = otherApp == null ? false
                : otherApp.packageName.startsWith("com.norbetra");

        // For example, "com.norbetra.x" against "org.y" gives -1 whatever their labels are; only
        // when both or neither match does the label decide, so "alpha" comes before "Beta".
        if (thisIsNorbetra && !otherIsNorbetra)
            return -1;
        if (!thisIsNorbetra && otherIsNorbetra)
            return 1;

        int ret = getLabel().toString().compareToIgnoreCase(
                other.getLabel().toString());

        return ret;

    }

}
