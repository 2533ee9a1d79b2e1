/*
 * Describes one stream with a name, type id, current and maximum volume, and volume percent.
 */
package com.norbetra.android.elixir.version.data;

public interface StreamData {
    String getName();

    int getType();

    int getVolume();

    int getMaxVolume();

    int getVolumePercent();
}
