/*
 * Tests that a request code built from named levels decodes back to the same values, and that
 * passing more values than there are levels throws IllegalArgumentException.
 */
package com.norbetra.android.elixir.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RequestCodeCalculatorTest {

    @Test
    public void requestCodeRoundTripsThroughItsLevels() {
        RequestCodeCalculator calc = new RequestCodeCalculator();
        calc.addLevel("widget", 3);
        calc.addLevel("slot", 4);
        calc.setValues(2, 1);
        assertEquals(9, calc.getRequestCode());

        RequestCodeCalculator back = new RequestCodeCalculator();
        back.addLevel("widget", 3);
        back.addLevel("slot", 4);
        // The decoder gets the same levels in the same order as the encoder; decoding 9 then gives
        // 2 for widget and 1 for slot, the values encoded above.
        back.setRequestCode(9);
        assertEquals(2, back.getValue("widget"));
        assertEquals(1, back.getValue("slot"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void wrongNumberOfValuesIsRefused() {
        RequestCodeCalculator calc = new RequestCodeCalculator();
        calc.addLevel("widget", 3);
        calc.setValues(1, 2);
    }
}
