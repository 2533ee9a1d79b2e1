/*
 * Checks how VibrateToggleType reads the "type" parameter from a slot. When no value is stored, it
 * returns TYPE_BOTH. When a string key is stored, it is parsed back into the matching
 * VibrateToggle7 constant.
 */
package com.norbetra.android.elixir.widgets.types;

import static org.junit.Assert.assertEquals;

import com.norbetra.android.elixir.version.toggle.v7.VibrateToggle7;
import com.norbetra.android.elixir.widgets.data.SlotData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VibrateToggleTypeTest {

    @Test
    public void typeChosenInTheListIsReadBackAndAMissingOneMeansBoth() {
        SlotData slot = new SlotData(VibrateToggleType.INSTANCE);
        assertEquals(VibrateToggle7.TYPE_BOTH, VibrateToggleType.INSTANCE.getTypeParam(slot));

        // ListParameter stores the picked item's key, a String
        slot.getParameterValues().getParameterValues().put("type", Integer.toString(VibrateToggle7.TYPE_NOTIFICATION));
        assertEquals(VibrateToggle7.TYPE_NOTIFICATION, VibrateToggleType.INSTANCE.getTypeParam(slot));
    }
}
