/*
 * Lists system features as FeatureData; ApiHandler.getFeature picks the class by level.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.FeatureData;

import java.util.List;

public interface FeatureApi {

	public List<FeatureData> getSystemFeatures();

}
