/*
 * Wraps one FeatureInfo, with an optional description resource id, as a sortable property entry.
 * getName replaces a null name with an empty string so that compareTo can order features by name.
 * getPropertyItems shows only whether the feature is marked as required.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.pm.FeatureInfo;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.FeatureData;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class FeatureData7 implements FeatureData {

    protected Context context;

    protected FeatureInfo info;

    /**
     * Stays null when the two-argument constructor is used; getDescRes then returns null.
     */
    protected Integer descRes;

    public FeatureData7(Context context, FeatureInfo info) {
        this.context = context;
        this.info = info;
    }

    public FeatureData7(Context context, FeatureInfo info, Integer descRes) {
        this(context, info);
        this.descRes = descRes;
    }

    @Override
    public String getName() {
        // FeatureInfo.name can be null, for example on an OpenGL ES version entry, so it is
        // coalesced to "" before use.
        return Utils.coalesce(info.name, "");
    }

    @Override
    public FeatureInfo getInfo() {
        return info;
    }

    @Override
    public Integer getDescRes() {
        return descRes;
    }

    @Override
    public List<PropertyItem> getPropertyItems() {
        List<PropertyItem> result = new LinkedList<PropertyItem>();
        // Produces one row that reads yes when the FLAG_REQUIRED bit is set in info.flags and no
        // otherwise.
        new PropertyItem(context, R.string.feature_required).value(StringUtil.getYesNoText(context, Boolean.valueOf(Utils.hasFlag(info.flags, FeatureInfo.FLAG_REQUIRED)))).add(result);
        return result;
    }

    @Override
    public int compareTo(FeatureData another) {
        // Orders features by String.compareTo on their names, which is case-sensitive. A nameless
        // feature ("") sorts before all others.
        return this.getName().compareTo(another.getName());
    }

}
