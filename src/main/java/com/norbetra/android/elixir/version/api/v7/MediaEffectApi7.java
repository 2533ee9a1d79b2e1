/*
 * Reports media effects as a new empty list on every call, so callers see no effects but never
 * receive null.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.version.api.MediaEffectApi;
import com.norbetra.android.elixir.version.data.MediaEffectData;

import java.util.LinkedList;
import java.util.List;

public class MediaEffectApi7 implements MediaEffectApi {

    protected Context context;

    public MediaEffectApi7(Context context) {
        this.context = context;
    }

    @Override
    public List<MediaEffectData> getMediaEffects() {
        return new LinkedList<MediaEffectData>();
    }

}
