package com.norbetra.android.elixir.version.data;

import android.content.pm.FeatureInfo;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

/**
 * Comparable for sorting; getDescRes is boxed and may be null.
 */
public interface FeatureData extends Comparable<FeatureData> {

    public String getName();

    public FeatureInfo getInfo();

    public Integer getDescRes();

    public List<PropertyItem> getPropertyItems();

}
