package com.norbetra.android.elixir.widgets.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WidgetIdTest {

    /**
     * The hash is the status-bar notification id and part of the widgets' request codes, so it must come out the
     * same in every process: from the type's name, not from the enum constant's identity.
     */
    @Test
    public void hashIsTheSameInEveryProcess() {
        assertEquals(440126534 + 1, new WidgetId(WidgetType.SHORTCUT, 1).hashCode()); // "SHORTCUT".hashCode() + 1
    }
}
