/*
 * Declares a single query that returns the list of available media effects.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.MediaEffectData;

import java.util.List;

public interface MediaEffectApi {

    public List<MediaEffectData> getMediaEffects();

}
